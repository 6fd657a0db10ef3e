/*
 * Caches installed packages as InstalledApp records in three maps keyed by package name: all apps,
 * user apps without FLAG_SYSTEM, and system apps. Each getter loads the maps lazily from the
 * PackageManager when its own map is empty. Loading falls back to the "pm list packages" shell
 * command when the system call returns ten or fewer packages, or fails with the
 * package-manager-died error. A message goes to the supplied Handler after a non-empty load and
 * after each putApp or removeApp. Version codes may be corrected later on a background thread,
 * which then installs the maps again.
 */
package com.melrevik.libclean.datacenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.TransactionTooLargeException;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.melrevik.libclean.mode.InstalledApp;
import com.melrevik.libclean.utils.ApkFileUtils;
import com.melrevik.libclean.utils.SignatureUtils;
import com.cytaro.BackgroundExecutor;
import com.zenretec.library.util.AppContextHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用缓存数据
 */
public class InstalledAppCache {

    private static final String ANDROID_PACKAGE = "android";
    /**
     * Signatures of the "android" package, shared by all instances. An app with any of them is
     * marked as signed with the system signature.
     */
    private static volatile HashSet<String> systemSignatures;
    private static final String TAG = "InstalledAppCache";

    /**
     * Packages never cached: this app's own package and one fixed package name.
     */
    private static final HashSet<String> ignoredPackages = new HashSet<String>();
    static {
        ignoredPackages.add(AppContextHolder.getPackageName());
        ignoredPackages.add("com.lenovo.gps");
    }

    private final byte[] lock = new byte[0];
    private final Handler handler;

    private ConcurrentHashMap<String, InstalledApp> allApps = new ConcurrentHashMap<String, InstalledApp>();
    private ConcurrentHashMap<String, InstalledApp> systemApps = new ConcurrentHashMap<String, InstalledApp>();
    private ConcurrentHashMap<String, InstalledApp> userApps = new ConcurrentHashMap<String, InstalledApp>();

    /**
     * The context is not kept. The handler must be non-null, because every load, put and remove
     * posts to it.
     */
    public InstalledAppCache(Context context, Handler handler) {
        this.handler = handler;
    }

    public ConcurrentHashMap<String, InstalledApp> getAllApps() {
        if (allApps.isEmpty()) {
            loadInstalledApps();
        }
        return allApps;
    }

    public int getAppCount() {
        return allApps == null ? 0 : allApps.size();
    }

    public ConcurrentHashMap<String, InstalledApp> getSystemApps() {
        if (systemApps.isEmpty()) {
            loadInstalledApps();
        }
        return systemApps;
    }

    private void setSystemApps(ConcurrentHashMap<String, InstalledApp> systemApps) {
        this.systemApps = systemApps;
    }

    public ConcurrentHashMap<String, InstalledApp> getUserApps() {
        if (userApps.isEmpty()) {
            loadInstalledApps();
        }
        return userApps;
    }

    private void setUserApps(ConcurrentHashMap<String, InstalledApp> userApps) {
        this.userApps = userApps;
    }

    public boolean isLoaded() {
        // True only when all three maps are non-empty. If any one stays empty, each getter call on
        // that map repeats the full load.
        return !allApps.isEmpty() && !userApps.isEmpty() && !systemApps.isEmpty();
    }


    private void setAllApps(ConcurrentHashMap<String, InstalledApp> apps) {
        this.allApps = apps;
    }

    private Set<String> getSystemSignatures() {
        try {
            // Retried on each call while the set is null or empty. Any error is swallowed, so the
            // caller may receive null.
            if (systemSignatures == null || systemSignatures.isEmpty()) {
                synchronized (lock) {
                    if (systemSignatures == null || systemSignatures.isEmpty()) {
                        systemSignatures = SignatureUtils.getSignatures(ANDROID_PACKAGE);
                    }
                }
            }
        } catch (Throwable throwable) {
        }
        return systemSignatures;
    }

    private boolean hasSystemSignature(InstalledApp installedApp) {
        try {
            Set<String> systemSignatures = getSystemSignatures();
            if (systemSignatures != null) {
                // Returns true as soon as any one of the app's signatures is also a system
                // signature.
                for (String sign : installedApp.signatures) {
                    if (systemSignatures.contains(sign)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 加载已安装程序
     */
    @SuppressLint("NewApi")
    private synchronized void loadInstalledApps() {
        // The method is synchronized, so a second caller that waited for the first one's load
        // returns here instead of loading again.
        if (isLoaded()) {
            return;
        }

        ConcurrentHashMap<String, InstalledApp> allMap = new ConcurrentHashMap<String, InstalledApp>();
        final ConcurrentHashMap<String, InstalledApp> systemMap = new ConcurrentHashMap<String, InstalledApp>();
        final ConcurrentHashMap<String, InstalledApp> userMap = new ConcurrentHashMap<String, InstalledApp>();
        PackageManager packageMagager = AppContextHolder.getContext().getPackageManager();
        if (packageMagager == null)
            return;
        List<PackageInfo> allInstalledPackages = new ArrayList<PackageInfo>();
        try {
            allInstalledPackages = packageMagager.getInstalledPackages(PackageManager.GET_SIGNATURES);
            int packageCount = allInstalledPackages.size();
            // 只获得了10个或以下
            if (packageCount <= 10) {
                List<PackageInfo> packageList = listPackagesViaShell(packageMagager);
                if (packageList.size() > packageCount) {
                    // 如果从shell能获取到更多的包，则选用
                    allInstalledPackages = packageList;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Only the package-manager-died error, caused by TransactionTooLargeException,
            // triggers the shell fallback. Any other failure in the call leaves the empty initial
            // list, and nothing is loaded.
            if (isPackageManagerDied(e)) {
                allInstalledPackages = listPackagesViaShell(packageMagager);
            }
        }

        for (PackageInfo packageInfo : allInstalledPackages) {
            if (packageInfo == null
                    || packageInfo.applicationInfo == null
                    || !shouldScan(packageInfo.applicationInfo.packageName)) {
                continue;
            }
            InstalledApp installedApp = new InstalledApp();
            installedApp.uid = packageInfo.applicationInfo.uid;
            installedApp.appName = packageInfo.applicationInfo.loadLabel(packageMagager).toString();
            installedApp.versionName = packageInfo.versionName == null ? "" : packageInfo.versionName;
            installedApp.versionCode = packageInfo.versionCode;
            installedApp.packageName = packageInfo.packageName;
            installedApp.flags = packageInfo.applicationInfo.flags;
            installedApp.lastUpdateTime = packageInfo.lastUpdateTime;
            installedApp.signatures = new HashSet<String>();
            if (packageInfo.signatures != null) {
                for (int i = 0; i < packageInfo.signatures.length; i++) {
                    String signature = SignatureUtils.encodeSignature(packageInfo.signatures[i].toByteArray());
                    installedApp.signatures.add(signature);
                }
            }

            String sourceDir = packageInfo.applicationInfo.sourceDir;
            if (sourceDir != null) {
                File file = new File(sourceDir);
                if (file.exists()) {
                    installedApp.totalFileSize = file.length();
                    installedApp.size = Formatter.formatFileSize(AppContextHolder.getContext(), installedApp.totalFileSize);
                }
                installedApp.storeLocation = sourceDir;
                // Store is 1 when the APK path contains neither "/system/app" nor "/data/app". For
                // example, "/data/app/x-1/base.apk" gives 0.
                installedApp.store = !sourceDir.contains("/system/app") && !sourceDir.contains("/data/app") ? 1 : 0;
            }

            // Apps without FLAG_SYSTEM get flag 1 and a system-signature check. System apps get
            // flag 0 and no check.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                installedApp.flag = 1;
                installedApp.isSignedWithSysSignature = hasSystemSignature(installedApp);
                userMap.put(installedApp.packageName, installedApp);
            } else {
                installedApp.flag = 0;
                systemMap.put(installedApp.packageName, installedApp);
            }
            allMap.put(installedApp.packageName, installedApp);
        }

        // The maps are built fully before being swapped in, so readers see either the old maps or
        // the complete new ones.
        setSystemApps(systemMap);
        setUserApps(userMap);
        setAllApps(allMap);
        // Observers waiting for the list hear it once something was loaded.
        if (!allMap.isEmpty()) {
            handler.obtainMessage(24).sendToTarget();
        }

        // Here versionCode was copied raw from PackageInfo. When ApkFileUtils judges those codes
        // invalid, the same InstalledApp objects are fixed in the background.
        if (!ApkFileUtils.isVersionCodeValid(allInstalledPackages)) {
            // 在后台修正版本号后重新设置缓存
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (InstalledApp app : userMap.values()) {
                        if (app == null) {
                            continue;
                        }
                        app.versionCode = ApkFileUtils.fixVersionCode(app.versionCode, app.packageName);
                    }
                    for (InstalledApp app : systemMap.values()) {
                        if (app == null) {
                            continue;
                        }
                        app.versionCode = ApkFileUtils.fixVersionCode(app.versionCode, app.packageName);
                    }
                    // The all-apps map is rebuilt from the user map and then the system map. A key
                    // present in both would keep the system entry.
                    ConcurrentHashMap<String, InstalledApp> allMap = new ConcurrentHashMap<String, InstalledApp>();
                    allMap.putAll(userMap);
                    allMap.putAll(systemMap);
                    setSystemApps(systemMap);
                    setUserApps(userMap);
                    setAllApps(allMap);
                    // Called only after the corrected maps are installed.
                    ApkFileUtils.onVersionCodesUpdated();
                }
            });
        }
    }

    private boolean isPackageManagerDied(Throwable e) {
        return (e instanceof RuntimeException)
                && "Package manager has died".equals(e.getMessage())
                && (e.getCause() != null)
                && (e.getCause() instanceof TransactionTooLargeException);
    }

    private List<PackageInfo> listPackagesViaShell(@NonNull PackageManager packageManager) {
        List<PackageInfo> packageInfoList = new ArrayList<>();
        BufferedReader reader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("pm list packages");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String packageName;
            while ((packageName = reader.readLine()) != null) {
                // Keeps the text after the first colon, so "package:com.example" becomes
                // "com.example". A line with no colon is used whole, since -1 + 1 is 0.
                packageName = packageName.substring(packageName.indexOf(':') + 1);
                try {
                    // Names the PackageManager does not know are skipped. Any other error ends the
                    // loop and returns the packages collected so far.
                    packageInfoList.add(packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            process.waitFor();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The reader is closed and the process destroyed on every exit path, including
            // failures.
            if (process != null) {
                process.destroy();
            }
        }
        return packageInfoList;
    }

    private boolean shouldScan(String packageName) {
        return !ignoredPackages.contains(packageName);
    }

    @SuppressLint("NewApi")
    public InstalledApp getApp(String pkgName) {
        return queryApp(pkgName, false);
    }

    /**
     * query 为 true 时跳过缓存，直接从系统查询
     */
    @SuppressLint("NewApi")
    public InstalledApp queryApp(String pkgName, boolean query) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        if (!query) {
            // Reading through getAllApps may trigger a full load first. A cache miss falls through
            // to a direct PackageManager query.
            InstalledApp installedApp = getAllApps().get(pkgName);
            if (installedApp != null) {
                return installedApp;
            }
        }
        try {
            PackageManager packageMagager = AppContextHolder.getContext().getPackageManager();
            PackageInfo packageInfo = packageMagager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null || packageInfo.applicationInfo == null)
                return null;
            // A record built here is returned but not stored in the cache. Unlike
            // loadInstalledApps, it takes its version code from ApkFileUtils.getVersionCode and
            // also fills canMove.
            InstalledApp installedApp = new InstalledApp();
            installedApp.uid = packageInfo.applicationInfo.uid;
            installedApp.appName = packageInfo.applicationInfo.loadLabel(packageMagager).toString();
            installedApp.versionName = packageInfo.versionName == null ? "" : packageInfo.versionName;
            installedApp.versionCode = ApkFileUtils.getVersionCode(packageInfo);
            installedApp.packageName = packageInfo.packageName;
            installedApp.flags = packageInfo.applicationInfo.flags;
            installedApp.signatures = new HashSet<String>();
            if (packageInfo.signatures != null) {
                for (int i = 0; i < packageInfo.signatures.length; i++) {
                    String signature = SignatureUtils.encodeSignature(packageInfo.signatures[i].toByteArray());
                    installedApp.signatures.add(signature);
                }
            }

            int canMove;
            try {
                // installLocation is read reflectively, and any failure records 0. isCanMoveGeted
                // is set in both cases.
                Field field = packageInfo.getClass().getField("installLocation");
                field.setAccessible(true);
                canMove = field.getInt(packageInfo);
            } catch (Throwable e) {
                e.printStackTrace();
                canMove = 0;
            }
            installedApp.canMove = canMove;
            installedApp.isCanMoveGeted = true;
            installedApp.lastUpdateTime = packageInfo.lastUpdateTime;
            String sourceDir = packageInfo.applicationInfo.sourceDir;
            if (sourceDir != null) {
                File file = new File(sourceDir);
                if (file.exists()) {
                    installedApp.totalFileSize = file.length();
                    installedApp.size = Formatter.formatFileSize(AppContextHolder.getContext(), installedApp.totalFileSize);
                }
                installedApp.storeLocation = sourceDir;
                installedApp.store = !sourceDir.contains("/system/app") && !sourceDir.contains("/data/app") ? 1 : 0;
            }
            return installedApp;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void putApp(String pkgName, InstalledApp installedApp) {
        if (installedApp == null)
            return;
        // Filed by FLAG_SYSTEM as in loadInstalledApps. The getters may trigger a full load before
        // the put.
        if ((installedApp.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            installedApp.flag = 1;
            getUserApps().put(pkgName, installedApp);
        } else {
            installedApp.flag = 0;
            getSystemApps().put(pkgName, installedApp);
        }
        getAllApps().put(pkgName, installedApp);

        // Posts message 9 carrying the package name after all maps are updated. removeApp posts 10
        // the same way.
        Message message = handler.obtainMessage(9);
        message.obj = pkgName;
        message.sendToTarget();
    }

    public void removeApp(String pkgName) {
        // Removes the name from all three maps even though it sits in only two, so the category
        // does not need to be known.
        getAllApps().remove(pkgName);
        getSystemApps().remove(pkgName);
        getUserApps().remove(pkgName);

        Message message = handler.obtainMessage(10);
        message.obj = pkgName;
        message.sendToTarget();
    }

    public boolean containsApp(String pkgName) {
        return !TextUtils.isEmpty(pkgName) && getAllApps().containsKey(pkgName);
    }
}
