/*
 * Stops the background processes of apps the user selected in a cleaning list. killBackgroundApps
 * walks the processes ActivityManager reports as running and looks up each process name as a
 * package. It kills that package only when its uid matches a selected InstalledAppAndRAM entry, it
 * is a user app or an updated system app, it is not this app's own package, and its name is not in
 * the filter list. killInstalledApp wraps one entry in a list and takes the same path. The static
 * filter array is shared state that each kill call reloads from resources.
 */
package com.melrevik.libclean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台加载应用清理
 */
public class BackgroundAppKiller {

    /**
     * Package names skipped by isWhitelisted. killBackgroundApps overwrites the array with the
     * filter_packnames string array before any check reads it.
     */
    private static String[] filterPackages = new String[]{
            "com.android.lockscreen2345",
            "com.service.usbhelper.service.HelperService"
    };

    /**
     * 结束已选中应用的后台进程
     *
     * @param context       上下文
     * @param junkChildList 传入的进程集合（可能包含缓存等其他垃圾数据）
     */
    public static void killBackgroundApps(Context context, List<JunkChild> junkChildList) {
        // A null context or an empty list returns before any system service is touched, so nothing
        // is killed.
        if (context == null) {
            return;
        }
        if (junkChildList == null || junkChildList.size() == 0) {
            return;
        }

        // The static array is reassigned on every call, so the resource list is what isWhitelisted
        // compares against for this pass.
        filterPackages = context.getResources().getStringArray(R.array.filter_packnames);
        PackageManager pkManager = context.getPackageManager();
        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (actManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningPrInfo = actManager.getRunningAppProcesses();
            String myPkgName = context.getPackageName();
            if (runningPrInfo != null) {
                for (ActivityManager.RunningAppProcessInfo rp : runningPrInfo) {
                    if (rp == null) {
                        continue;
                    }
                    if (rp.processName == null || rp.processName.length() <= 0) {
                        continue;
                    }
                    try {
                        // The process name is used directly as a package name. A process such as
                        // "pkg:remote" makes getPackageInfo throw NameNotFoundException, which the
                        // catch below swallows, so that process is skipped.
                        String pkName = rp.processName;
                        PackageInfo pkInfo = pkManager.getPackageInfo(pkName, 0);
                        ApplicationInfo appInfo = pkInfo.applicationInfo;
                        if (appInfo == null) {
                            continue;
                        }
                        // Matching is by uid, not by name, so every running package that shares a
                        // selected app's uid passes this check.
                        if (!isUidSelected(junkChildList, appInfo.uid)) {
                            continue;
                        }
                        // Preinstalled system apps that were never updated, and this app itself,
                        // are never killed even when selected.
                        if (isUserApp(appInfo) && !pkName.equals(myPkgName)) {
                            if (!isWhitelisted(pkName)) {
                                // If this call throws, for example a SecurityException when the
                                // caller lacks permission to kill background processes, the catch
                                // swallows it and the loop moves to the next process.
                                actManager.killBackgroundProcesses(pkName);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 传入进程（根据它的uid值）
     */
    public static void killInstalledApp(Context context, InstalledAppAndRAM junkChild) {
        // A null or unselected entry gives no uid match in isUidSelected, so in either case
        // nothing is killed.
        List<JunkChild> childList = new ArrayList<>();
        childList.add(junkChild);
        killBackgroundApps(context, childList);
    }

    /**
     * Returns true at the first InstalledAppAndRAM whose select flag is 1 and whose app uid equals
     * selectUid. Other JunkChild types are ignored. For example, with entries for uid 10050
     * (select 0) and 10050 (select 1), the second one makes the result true.
     */
    private static boolean isUidSelected(List<JunkChild> junkChildList, int selectUid) {
        boolean isUidSelected = false;
        for (JunkChild junkChild : junkChildList) {
            if (junkChild instanceof InstalledAppAndRAM) {
                InstalledAppAndRAM appJunkChild = (InstalledAppAndRAM) junkChild;
                if (appJunkChild.getSelect() == 1 && selectUid == appJunkChild.app.uid) {
                    return true;
                }
            }
        }
        return isUidSelected;
    }

    /**
     * True when FLAG_UPDATED_SYSTEM_APP is set or FLAG_SYSTEM is clear, false for null. A
     * downloaded app has FLAG_SYSTEM clear, so it counts. A preinstalled app counts only after an
     * update sets FLAG_UPDATED_SYSTEM_APP.
     */
    public static boolean isUserApp(ApplicationInfo ai) {
        return (ai != null && ((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
                || (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0));
    }

    /**
     * Exact, case-sensitive match against filterPackages. A null or empty name is never filtered.
     */
    private static boolean isWhitelisted(String pkName) {
        if (TextUtils.isEmpty(pkName)) {
            return false;
        }
        for (int i = 0; i < filterPackages.length; i++) {
            if (filterPackages[i].equals(pkName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the package of the current default keyboard. It reads the default input method id
     * from Settings.Secure and returns the package of the enabled input method whose id equals it.
     * On an exception, or when no enabled method matches, it returns an empty string.
     */
    private static String getDefaultImePackage(Context context) {
        List<InputMethodInfo> mInputMethodPropertyList = null;
        String packageName = "";
        String defaultImeName;
        try {
            InputMethodManager mInputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodPropertyList = mInputMethodManager.getEnabledInputMethodList();
            defaultImeName = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // A null list from the manager is treated as zero methods, so the loop is skipped and the
        // empty name is returned.
        int nInputMethodPropertyCount = (mInputMethodPropertyList == null) ? 0 : mInputMethodPropertyList.size();
        for (int i = 0; i < nInputMethodPropertyCount; i++) {
            InputMethodInfo mInputMethod = mInputMethodPropertyList.get(i);
            if (mInputMethod.getId().equals(defaultImeName)) {
                packageName = mInputMethod.getPackageName();
                break;
            }
        }
        return packageName;
    }

}
