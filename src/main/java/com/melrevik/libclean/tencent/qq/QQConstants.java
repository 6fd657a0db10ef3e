package com.melrevik.libclean.tencent.qq;

/**
 * Default QQ scan paths (types 1001-1006), relative to the external storage root, used when the
 * rule database has none for a type.
 */
public class QQConstants {
    public static final String[] CACHE_PATH = {"/tencent/MobileQQ/diskcache", "/tencent/MobileQQ/thumb",
            "/Android/data/com.tencent.mobileqq/cache"};
    public static final String[] PIC_PATH = {"/tencent/MobileQQ/photo", "/tencent/MobileQQ/chatpic"};
    public static final String[] VIDEO_PATH = {"/tencent/MobileQQ/shortvideo"};
    public static final String[] VOICE_PATH = {"/tencent/MobileQQ/ptt"};
    public static final String[] RECEIVED_FILE_PATH = {"/tencent/QQfile_recv",
            "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"};
    public static final String[] SAVED_PIC_PATH = {"/tencent/QQ_Images", "/Pictures/QQ"};
}
