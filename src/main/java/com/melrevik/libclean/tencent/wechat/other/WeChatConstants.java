/*
 * Groups default scan locations by kind of content: temporary files, caches, pictures, videos,
 * voice and received files, mostly listed once under the legacy shared folder and once under the
 * package's own data folder, plus the suffixes that mark pictures, videos and voice.
 */
package com.melrevik.libclean.tencent.wechat.other;

/**
 * Default WeChat scan paths, relative to the external storage root (leading "/"), used when the
 * rule database has none for a type. "***" stands for an account folder, under either WeChat
 * root. Suffixes are lower case with the dot.
 */
public class WeChatConstants {
    public static final String[] TEMP_PATH = {"/tencent/MicroMsg/CheckResUpdate", "/tencent/MicroMsg/crash",
            "/tencent/MicroMsg/xlog", "/tencent/MicroMsg/locallog"};
    /**
     * PIC_PATH and VIDEO_PATH share their first folder, so only the suffix lists can tell pictures
     * and videos found there apart.
     */
    public static final String[] PIC_PATH = {"/tencent/MicroMsg/WeiXin", "/Pictures/WeiXin"};
    public static final String[] PIC_SUFFIX = {".jpg", ".jpeg", ".png", ".gif", ".webp"};
    public static final String[] VIDEO_PATH = {"/tencent/MicroMsg/WeiXin", "/Movies/WeiXin"};
    public static final String[] VIDEO_SUFFIX = {".mp4", ".3gp", ".mov"};
    /**
     * Narrower than VIDEO_SUFFIX: only .mp4 is listed for the per-account video folders.
     */
    public static final String[] VIDEO_SUFFIX_ACCOUNT = {".mp4"};
    public static final String[] VOICE_SUFFIX = {".amr", ".silk"};
    public static final String[] WECHAT_RECEIVED_FILE_PATH = {"/tencent/MicroMsg/Download",
            "/Android/data/com.tencent.mm/MicroMsg/Download"};
    /**
     * Each account path comes in two forms, one per root, and its *** part must be replaced by an
     * account folder name before it names a real folder.
     */
    public static final String[] TEMP_ACCOUNT_PATH = {"/tencent/MicroMsg/***/openapi", "/tencent/MicroMsg/***/brandicon",
            "/Android/data/com.tencent.mm/MicroMsg/***/openapi", "/Android/data/com.tencent.mm/MicroMsg/***/brandicon"};
    public static final String[] CACHE_ACCOUNT_PATH = {"/tencent/MicroMsg/***/sns", "/tencent/MicroMsg/***/avatar",
            "/Android/data/com.tencent.mm/MicroMsg/***/sns", "/Android/data/com.tencent.mm/MicroMsg/***/avatar"};
    public static final String[] PIC_ACCOUNT_PATH = {"/tencent/MicroMsg/***/image2",
            "/Android/data/com.tencent.mm/MicroMsg/***/image2"};
    public static final String[] VIDEO_ACCOUNT_PATH = {"/tencent/MicroMsg/***/video",
            "/Android/data/com.tencent.mm/MicroMsg/***/video"};
    public static final String[] VOICE_ACCOUNT_PATH = {"/tencent/MicroMsg/***/voice2",
            "/Android/data/com.tencent.mm/MicroMsg/***/voice2"};
}
