/*
 * Scans in two phases on the calling thread. collect walks the folders and gathers .apk files,
 * passing each name through the listener's filter. parse then turns every file into an ApkData
 * classed against the installed app that AppDataCenter returns. A second loop downgrades a
 * not-installed APK when a newer APK of the same package exists, then reports each one. The
 * running flag can be cleared from another thread and stops both the walk and the parsing early.
 */
package com.melrevik.libclean.scan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.format.Formatter;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.ApkModelImpl;
import com.melrevik.libclean.mode.InstalledApp;
import com.melrevik.libclean.utils.FileUtils;
import com.zenretec.library.util.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the APK files under the APK manager's folders (ApkModelImpl.getPathList) and tells what
 * each one is against the installed apps: ApkData.mType 1 older than installed, 2 same version,
 * 3 broken, 5 not installed and older than another APK of the package, 6 not installed, 7 newer
 * than installed.
 */
public class ApkScan {
    /**
     * Volatile, so a setRunning(false) from another thread is seen by the scan loops.
     */
    private volatile boolean running;
    private ApkScanListener listener;

    public interface ApkScanListener {
        /**
         * True skips the file.
         */
        boolean filter(String fileName);

        void onScan(String path);

        void findApk(ApkData data);

        void onScanEnd();
    }

    public void setListener(ApkScanListener listener) {
        this.listener = listener;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Runs on the caller's thread. All APKs are parsed first, so the types 5 and 6 can be told
     * apart, then each is reported. Ends with setRunning(false) and onScanEnd().
     */
    public void startScan(boolean quick) {
        running = true;
        // Read once, so a listener swapped in during the scan does not receive only part of the
        // events.
        ApkScanListener l = listener;
        List<File> apkFiles = new ArrayList<File>();
        List<String> paths = ApkModelImpl.getInstance().getPathList();
        if (paths != null) {
            for (String path : paths) {
                collect(new File(path), apkFiles, l);
            }
        }
        List<ApkData> found = new ArrayList<ApkData>();
        // Highest version code seen per package among the readable APKs. Broken files are left
        // out.
        Map<String, Integer> newest = new HashMap<String, Integer>();
        for (File file : apkFiles) {
            // A stop request ends parsing. The files parsed so far are still reported, and
            // onScanEnd still runs.
            if (!running) {
                break;
            }
            ApkData data = parse(file);
            found.add(data);
            Integer max = newest.get(data.mPackageName);
            if (data.mType != ApkData.APK_TYPE_BREAK && (max == null || max < data.mVersionCode)) {
                newest.put(data.mPackageName, data.mVersionCode);
            }
        }
        for (ApkData data : found) {
            if (!running) {
                break;
            }
            // Every type 6 APK was readable, so its package is in newest. For example, a
            // not-installed package with APKs of version 3 and 5 has newest 5: version 3 becomes
            // type 5 and version 5 stays type 6.
            if (data.mType == ApkData.APK_TYPE_UNINSTALLED_NEW && newest.get(data.mPackageName) > data.mVersionCode) {
                data.mType = ApkData.APK_TYPE_UNINSTALLED_OLD;
            }
            if (l != null) {
                l.findApk(data);
            }
        }
        running = false;
        if (l != null) {
            l.onScanEnd();
        }
    }

    private void collect(File file, List<File> out, ApkScanListener l) {
        // Paths that FileUtils.isDeepPath flags are not entered. A cleared running flag stops the
        // walk at the next file.
        if (!running || file == null || !file.exists() || FileUtils.isDeepPath(file)) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    collect(f, out, l);
                }
            }
        } else if (file.getName().toLowerCase().endsWith(".apk")) {
            // onScan is reported for every APK seen, before the filter can drop it.
            if (l != null) {
                l.onScan(file.getAbsolutePath());
                if (l.filter(file.getName())) {
                    return;
                }
            }
            out.add(file);
        }
    }

    /**
     * Reads one APK into an ApkData. A file the package manager cannot read is type 3.
     */
    public static ApkData parse(File file) {
        ApkData data = new ApkData();
        data.mApkPath = file.getAbsolutePath();
        data.mAppBytes = file.length();
        data.mlastModified = file.lastModified();
        data.mIconUri = Uri.parse("apk://" + data.mApkPath);
        // Starts as the file name, which is kept when no label can be read.
        data.mAppName = file.getName();
        data.mAppSize = Formatter.formatFileSize(AppContextHolder.getContext(), data.mAppBytes);
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        PackageInfo info = null;
        try {
            // Flags 0 is enough, since only the package name and version are needed. A throw is
            // treated like a null result.
            info = pm.getPackageArchiveInfo(data.mApkPath, 0);
        } catch (Throwable t) {
            // unreadable archive
        }
        if (info == null || info.packageName == null) {
            data.mType = ApkData.APK_TYPE_BREAK;
            return data;
        }
        data.mPackageName = info.packageName;
        data.mVersionCode = info.versionCode;
        data.mAppVersion = info.versionName == null ? "" : info.versionName;
        ApplicationInfo appInfo = info.applicationInfo;
        if (appInfo != null) {
            // An archive's ApplicationInfo has no source paths of its own; pointing them at the
            // file lets loadLabel read the label from the archive's resources.
            appInfo.sourceDir = data.mApkPath;
            appInfo.publicSourceDir = data.mApkPath;
            try {
                CharSequence label = appInfo.loadLabel(pm);
                if (label != null && label.length() > 0) {
                    data.mAppName = label.toString();
                }
            } catch (Throwable t) {
                // keeps the file name
            }
        }
        // Compares by versionCode only. For example, with version 20 installed, an APK of 18 is
        // type 1, 20 is type 2 and 25 is type 7. An APK of a package that is not installed is type
        // 6 until startScan's second loop.
        InstalledApp installed = AppDataCenter.getInstance().getApp(info.packageName);
        if (installed == null) {
            data.mType = ApkData.APK_TYPE_UNINSTALLED_NEW;
        } else if (data.mVersionCode < installed.versionCode) {
            data.mType = ApkData.APK_TYPE_OLD_VERSION;
        } else if (data.mVersionCode == installed.versionCode) {
            data.mType = ApkData.APK_TYPE_SAME_VERSION;
        } else {
            data.mType = ApkData.APK_TYPE_NEW_VERSION;
        }
        return data;
    }
}
