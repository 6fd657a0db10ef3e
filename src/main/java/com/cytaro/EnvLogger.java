/*
 * Logging under one fixed tag that is off until setEnabled(true). Both methods join their
 * arguments, each followed by a space, and write one logcat line at debug or error level.
 */
package com.cytaro;

import android.util.Log;

public class EnvLogger {

    private static boolean enabled = false;
    private static final String TAG = "EnvSwitcherSDK";

    /**
     * Null or empty varargs log nothing; a null element is appended as the text null.
     */
    public static void logDebug(String... msg) {
        if (enabled && msg != null && msg.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String s : msg) {
                sb.append(s).append(" ");
            }
            Log.d(TAG, sb.toString());
        }
    }

    public static void logError(String... msg) {
        if (enabled && msg != null && msg.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String s : msg) {
                sb.append(s).append(" ");
            }
            Log.e(TAG, sb.toString());
        }
    }

    public static void setEnabled(boolean en) {
        enabled = en;
    }

}
