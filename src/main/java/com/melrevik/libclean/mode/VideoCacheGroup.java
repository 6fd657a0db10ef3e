/*
 * Display state of one video app's cache: name, package, summed size, cache paths, preview and
 * selection flags, and its per-video children.
 */
package com.melrevik.libclean.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个视频应用的缓存分组，子项为 VideoCache
 */
public class VideoCacheGroup {
    public String name;
    public String packageName;
    public long totalSize;
    /**
     * Paths relative to the sdcard root.
     */
    public ArrayList<String> paths;
    public int canPreview;
    public boolean isSelected;
    public boolean isExpanded;
    public List<VideoCache> videoCacheChildList;
}
