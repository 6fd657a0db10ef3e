package com.cytaro;

import android.app.Instrumentation;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Launch work: puts InstrumentationWrapper around the process's Instrumentation, so that after a
 * failed native-library load activities open as CrashShowActivity.
 */
public class LaunchInitializer {

    private static final String TAG = "LaunchInitializer";
    private static boolean installed;

    public static synchronized void init() {
        if (installed) {
            return;
        }
        try {
            Object activityThread = ActivityThreadCompat.getActivityThread();
            if (activityThread == null) {
                return;
            }
            Field field = activityThread.getClass().getDeclaredField("mInstrumentation");
            field.setAccessible(true);
            Instrumentation base = (Instrumentation) field.get(activityThread);
            if (!(base instanceof InstrumentationWrapper)) {
                field.set(activityThread, new InstrumentationWrapper(base));
            }
            installed = true;
        } catch (Throwable e) {
            DebugLog2.e(TAG, "an error occur when install InstrumentationWrapper :\r\n" + Log.getStackTraceString(e));
        }
    }
}
