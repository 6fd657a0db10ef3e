/*
 * A junk list entry that carries one APK file's parsed ApkData.
 */
package com.melrevik.libclean.mode;

/**
 * 垃圾子节点（无用安装包）
 */
public class JunkChildApk extends JunkChild {
    public ApkData mApkData;
}
