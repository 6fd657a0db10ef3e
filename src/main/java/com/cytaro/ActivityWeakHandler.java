/*
 * Handler base class that passes messages to an Activity only while the Activity is still
 * reachable and not finishing. It holds the Activity through a weak reference, so queued messages
 * do not keep it alive. Subclasses implement handleActivityMessage, and any exception thrown there
 * is logged rather than propagated to the looper.
 */
package com.cytaro;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public abstract class ActivityWeakHandler<T extends Activity> extends Handler {
    private WeakReference<T> activityRef;

    /**
     * This is the runtime subclass's simple name, so the logs name the concrete handler. An
     * anonymous subclass yields an empty tag.
     */
    private String logTag = getClass().getSimpleName();

    public ActivityWeakHandler(T activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public WeakReference<T> getActivityRef() {
        return activityRef;
    }

    public void setActivityRef(WeakReference<T> reference) {
        activityRef = reference;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            handleActivityMessage(msg, (T) activity);
        } catch (Exception e) {
            AppLog.e(logTag, Log.getStackTraceString(e));
        }

    }

    public abstract void handleActivityMessage(Message msg,
                                               T activity);
}
