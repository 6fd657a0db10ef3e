/*
 * Keeps the app's context and identity in static fields that start-up code fills through the
 * setters. The getters return them; when unset, the context falls back to AppActivityTracker and
 * the package name to the context's package.
 */
package com.zenretec.library.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenretec.os.AppActivityTracker;

/**
 * The application's context and identity (package, version, channel), set once at start.
 */
public class AppContextHolder {

    private static Context context;
    private static String packageName;
    private static int versionCode;
    private static String versionName;
    private static String channel;

    public static void setContext(Context value) {
        // Stores the application context when there is one, so no activity is held; null clears
        // the field.
        context = value == null ? null : value.getApplicationContext() != null
                ? value.getApplicationContext() : value;
    }

    public static Context getContext() {
        return context != null ? context : AppActivityTracker.getContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static void setPackageName(String value) {
        packageName = value;
    }

    public static String getPackageName() {
        return packageName != null ? packageName : getContext().getPackageName();
    }

    public static void setVersionCode(int value) {
        versionCode = value;
    }

    public static int getVersionCode() {
        // 0 until setVersionCode is called; the name and channel stay null until set.
        return versionCode;
    }

    public static void setVersionName(String value) {
        versionName = value;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static String getChannel() {
        return channel;
    }

    /** True when no channel could be read at start. */
    public static boolean isChannelCatchFailed() {
        // True for both null and empty.
        return TextUtils.isEmpty(channel);
    }
}
