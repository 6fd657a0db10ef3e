package com.melrevik.libclean.mode;

import android.net.Uri;

import java.util.ArrayList;

/**
 * 垃圾子节点（短视频缓存）
 */
public class JunkChildVideo extends JunkChild {
    public Uri mIconUri;
    /**
     * Paths relative to the sdcard root.
     */
    public ArrayList<String> cachePaths;
}
