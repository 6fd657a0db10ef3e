/*
 * Thin wrappers over android.util.Log: every variant ends in Log.d or Log.e, and messages pass
 * through String.valueOf, so a null message is logged as "null".
 */
package com.cytaro;

import android.util.Log;

/**
 * Debug logging to logcat under the names the callers use.
 */
public class DebugLog2 {

    private static final String DEFAULT_TAG = "DebugLog";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    /**
     * Alias of error.
     */
    public static void logError(String tag, Throwable t) {
        error(tag, t);
    }

    /**
     * Messages without a tag are logged under DEFAULT_TAG.
     */
    public static void log(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void log(String tag, Object msg) {
        d(tag, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        d(tag, msg);
    }
}
