/*
 * Instrumentation that forwards to a wrapped instance, except that its class-loader form of
 * newActivity can replace whatever activity was requested with CrashShowActivity. The swap happens
 * when the tracker's debug flag or its pushServiceStarted flag is set, the latter being set by
 * HookLoader after a failed native load. Every other override forwards to base when it is present
 * and otherwise falls back to the default Instrumentation behaviour.
 */
package com.cytaro;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.util.Log;

import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.base.pure.CrashShowActivity;

public class InstrumentationWrapper extends Instrumentation {
    private static final String TAG = "InstrumentationWrapper";
    /**
     * May be null; each override checks it and uses the superclass behaviour instead.
     */
    private final Instrumentation base;

    InstrumentationWrapper(Instrumentation base) {
        this.base = base;
    }

    /** The wrapper is never attached to the process, so finishing goes to the instrumentation it wraps. */
    @Override
    public void finish(int resultCode, Bundle results) {
        base.finish(resultCode, results);
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // Without a class loader the swap is skipped and the requested activity is created
        // normally.
        if (cl != null) {
            if (AppActivityTracker.DEBUG_ENABLED || AppActivityTracker.pushServiceStarted) {
                try {
                    // Loads CrashShowActivity by name through the loader the framework supplied,
                    // so the instance comes from that same loader; className and intent are then
                    // ignored.
                    return (Activity) cl.loadClass(CrashShowActivity.class.getName()).newInstance();
                } catch (Throwable e) {
                    // A failed swap is only logged, and the requested activity is created by the
                    // code below.
                    DebugLog2.e(TAG, "an error occur when Instrumentation#newActivity :\r\n" + Log.getStackTraceString(e));
                }
            }
        }

        if (base != null)
            return base.newActivity(cl, className, intent);

        return super.newActivity(cl, className, intent);
    }

    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent,
                                ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance)
            throws InstantiationException, IllegalAccessException {
        // This form never swaps; it always creates the activity that was asked for.
        if (base != null)
            return base.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);

        return super.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);

    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        if (base != null) {
            base.callActivityOnCreate(activity, icicle);
        } else {
            super.callActivityOnCreate(activity, icicle);
        }
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        if (base != null)
            base.callActivityOnCreate(activity, icicle, persistentState);
        else
            super.callActivityOnCreate(activity, icicle, persistentState);
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        if (base != null)
            base.callActivityOnNewIntent(activity, intent);
        else
            super.callActivityOnNewIntent(activity, intent);
    }
}
