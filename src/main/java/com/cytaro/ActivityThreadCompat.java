/*
 * Lazily finds the process's ActivityThread object by reflection and caches it in a static field
 * for every later caller. It first calls the static currentActivityThread method, and only if that
 * yields null does it read mActivityThread out of the mLoadedApk field of the tracked application
 * context.
 */
package com.cytaro;

import android.util.Log;

import com.zenretec.library.util.reflect.FieldAccessor;
import com.zenretec.library.util.reflect.MethodInvoker;
import com.zenretec.os.AppActivityTracker;

public class ActivityThreadCompat {

    private static final String TAG = "ActivityThreadCompat";

    private static Object activityThread;

    public static Object getActivityThread() {
        // Double-checked locking: the outer test skips the lock once a value is cached, and the
        // inner test stops a second waiting thread from repeating the lookup.
        if (activityThread == null) {
            synchronized (ActivityThreadCompat.class) {
                if (activityThread == null) {
                    try {
                        activityThread = MethodInvoker.invoke(
                                Class.forName("android.app.ActivityThread"),
                                "currentActivityThread");

                        if (activityThread == null) {
                            activityThread =
                                    FieldAccessor.readField(
                                            FieldAccessor.readField(AppActivityTracker.getContext(), "mLoadedApk", true),
                                            "mActivityThread", true);
                        }
                    } catch (Throwable e) {
                        // Errors are logged and swallowed, so the method returns null; the field
                        // stays null and the next call tries the whole lookup again.
                        DebugLog2.e(TAG, "an error occur when hook ActivityThread instance :\r\n" + Log.getStackTraceString(e));
                    }
                }
            }
        }

        return activityThread;
    }
}
