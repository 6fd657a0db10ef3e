package com.cytaro;

import android.app.Instrumentation;
import android.util.Log;

import com.zenretec.library.util.reflect.MethodInvoker;

import java.lang.reflect.Field;

/**
 * Launch work: puts InstrumentationWrapper around the process's Instrumentation, so that after a
 * failed native-library load activities open as CrashShowActivity.
 */
public class LaunchInitializer {

    private static final String TAG = "LaunchInitializer";

    /**
     * Wraps the current ActivityThread's Instrumentation unless it is wrapped already. The thread
     * is read on each call: a host that starts the app again in one process (Robolectric, once per
     * test) has a new one each time.
     */
    public static synchronized void init() {
        try {
            Object activityThread = MethodInvoker.invoke(Class.forName("android.app.ActivityThread"), "currentActivityThread");
            if (activityThread == null) {
                activityThread = ActivityThreadCompat.getActivityThread();
            }
            if (activityThread == null) {
                return;
            }
            Field field = activityThread.getClass().getDeclaredField("mInstrumentation");
            field.setAccessible(true);
            Instrumentation base = (Instrumentation) field.get(activityThread);
            if (!(base instanceof InstrumentationWrapper)) {
                field.set(activityThread, new InstrumentationWrapper(base));
            }
        } catch (Throwable e) {
            DebugLog2.e(TAG, "an error occur when install InstrumentationWrapper :\r\n" + Log.getStackTraceString(e));
        }
    }
}
