/*
 * Cache junk entry naming an owning package and app plus the absolute file paths it covers, with
 * SYSTEM_CACHE and APP_CACHE defined as codes for type.
 */
package com.melrevik.libclean.mode;

import java.util.ArrayList;

/**
 *  垃圾子节点（缓存）
 *
 */
@SuppressWarnings("WeakerAccess")
public class JunkChildCacheOfChild extends JunkChild{
    public static final int SYSTEM_CACHE = 0;
    public static final int APP_CACHE = 1;

    public String packageName;
    public String appName = "";
    //文件的绝对路径
    public ArrayList<String> paths;

    public int type;
    public String fileTip;
}
