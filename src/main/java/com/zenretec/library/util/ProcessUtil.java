/*
 * Collects static helpers that read the current process name, the running processes and the app
 * version, find the topmost activity, format byte sizes and write to the clipboard. Most of them
 * use the application context from AppContextHolder instead of a caller's context. The process
 * name is resolved once and kept in a static field, and isMainProcess compares that cached name
 * with the package name.
 */
package com.zenretec.library.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.zenretec.os.AppActivityTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Process, version, top-activity, size-text and clipboard helpers.
 */
public class ProcessUtil {

    /**
     * Cached result of getProcessName; empty until the first call, then reused because nothing
     * resets it.
     */
    private static String processName;

    public static String getProcessName() {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        String name = null;
        // Application.getProcessName exists only from API 28 (P), so older devices go straight to
        // the running-process list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name)) {
            ActivityManager am = activityManager();
            List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
            if (infos != null) {
                // Matches this process among the app's running processes by its pid.
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        // Last resort is the package name, which is also the default name of an app's main
        // process.
        if (TextUtils.isEmpty(name)) {
            name = AppContextHolder.getContext().getPackageName();
        }
        // Cached even when it came from the package-name fallback, so later calls skip every
        // lookup.
        processName = name;
        return name;
    }

    public static boolean isMainProcess() {
        // True only when the resolved name equals the package name; a secondary process such as
        // "pkg:remote" gives false.
        return AppContextHolder.getContext().getPackageName().equals(getProcessName());
    }

    public static List<String> getRunningProcessNames() {
        List<String> names = new ArrayList<>();
        ActivityManager am = activityManager();
        List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                names.add(info.processName);
            }
        }
        return names;
    }

    public static int getVersionCode(Context context) {
        try {
            // Reads versionCode from the installed package info; if the package lookup fails,
            // AppContextHolder's stored version code is returned instead.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return AppContextHolder.getVersionCode();
        }
    }

    /**
     * Full class name of the activity on top of this app's task, or "" when none.
     */
    @SuppressWarnings("deprecation")
    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks for the most recent task only, and that task's top activity is
        // used when present.
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            return tasks.get(0).topActivity.getClassName();
        }
        // Fallback when the system gives no task: the last entry in AppActivityTracker's list of
        // started activities is taken as the top one.
        List<Activity> started = AppActivityTracker.getInstance().getStartedActivities();
        return started.isEmpty() ? "" : started.get(started.size() - 1).getClass().getName();
    }

    public static String getForegroundActivityName(Context context) {
        return getTopActivityName(context);
    }

    public static String formatSize(long size) {
        // Formatter.formatFileSize turns a byte count into a short localized text with a unit such
        // as kB or MB.
        return Formatter.formatFileSize(AppContextHolder.getContext(), size);
    }

    public static String formatFileSize(long size) {
        return formatSize(size);
    }

    public static void copyToClipboard(CharSequence text) {
        ClipboardManager cm = (ClipboardManager) AppContextHolder.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The label "text" only describes the clip; the clipboard's primary clip is replaced
            // by this plain-text item.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void copyText(String text) {
        copyToClipboard(text);
    }

    /**
     * True when a notification group key is a package name.
     */
    public static boolean isValidGroup(String group) {
        // Needs at least two dot-separated segments, the first starting with a letter and later
        // ones with a letter or underscore: "com.example" matches, while "com" and "1com.x" do
        // not.
        return !TextUtils.isEmpty(group) && group.matches("[A-Za-z]\\w*(\\.[A-Za-z_]\\w*)+");
    }

    /**
     * Uses the application context, so no activity is needed; it can return null, and callers
     * check for that before use.
     */
    private static ActivityManager activityManager() {
        return (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
    }
}
