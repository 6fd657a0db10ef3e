package com.melrevik.libclean.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenretec.library.util.AppContextHolder;

import java.util.List;

/**
 * Some ROMs report a versionCode of 0 for installed packages. These helpers read the real code
 * from the package's own APK instead.
 */
public class ApkFileUtils {
    private static volatile boolean versionCodesFixed;

    /**
     * False when every package in the list reports a versionCode of 0 or less, unless the codes
     * were already repaired.
     */
    public static boolean isVersionCodeValid(List<PackageInfo> packages) {
        if (versionCodesFixed || packages == null || packages.isEmpty()) {
            return true;
        }
        for (PackageInfo info : packages) {
            if (info != null && info.versionCode > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A positive code is kept; otherwise the code is read from the installed APK file.
     */
    public static int fixVersionCode(int versionCode, String pkg) {
        if (versionCode > 0 || pkg == null) {
            return versionCode;
        }
        try {
            PackageManager pm = AppContextHolder.getContext().getPackageManager();
            String sourceDir = pm.getApplicationInfo(pkg, 0).sourceDir;
            PackageInfo archive = sourceDir == null ? null : pm.getPackageArchiveInfo(sourceDir, 0);
            if (archive != null && archive.versionCode > 0) {
                return archive.versionCode;
            }
        } catch (Exception e) {
            // keeps the reported code
        }
        return versionCode;
    }

    public static int getVersionCode(PackageInfo info) {
        return info == null ? 0 : fixVersionCode(info.versionCode, info.packageName);
    }

    public static void onVersionCodesUpdated() {
        versionCodesFixed = true;
    }
}
