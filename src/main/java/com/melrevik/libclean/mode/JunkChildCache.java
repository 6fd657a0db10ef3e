package com.melrevik.libclean.mode;

import java.util.List;

/**
 * 垃圾子节点（一个应用的缓存），其子项为 JunkChildCacheOfChild 或 JunkChildTencent
 */
public class JunkChildCache extends JunkChild {
    /**
     * "com.android.system.cache" marks the system cache entry.
     */
    public String packageName;
    public String tip;
    public List<JunkChild> childCacheOfChild;
    public boolean isExpanded;
}
