/*
 * Plain mutable record for one APK file found on storage: package identity, version, size, display
 * text, icon and path, plus a classification code from the APK_TYPE constants.
 */
package com.melrevik.libclean.mode;

import android.net.Uri;

@SuppressWarnings("WeakerAccess")
public class ApkData {

    /**
     * mType takes one of these codes; ApkModelImpl.checkRepeat sets the repeat tip only for codes
     * above APK_TYPE_REPEAT (5 to 7).
     */
    public static final int APK_TYPE_OLD_VERSION = 1;
    public static final int APK_TYPE_SAME_VERSION = 2;
    public static final int APK_TYPE_BREAK = 3;
    public static final int APK_TYPE_REPEAT = 4;
    public static final int APK_TYPE_UNINSTALLED_OLD = 5;
    public static final int APK_TYPE_UNINSTALLED_NEW = 6;
    public static final int APK_TYPE_NEW_VERSION = 7;
    //包名
    public String mPackageName = "";

    public int mVersionCode;
    //文件大小
    public long mAppBytes;
    public long mlastModified;
    //app名字
    public String mAppName = "";
    public String mAppSize = "";
    public String mAppVersion = "";
    //软件图标
    public Uri mIconUri;
    //文件tips
    public CharSequence mTips = "";
    //apk文件路径(包括文件名字)
    public String mApkPath = "";
    //apk类型
    public int mType;
}
