package com.cytaro;

import android.app.Activity;
import android.content.Intent;

import com.zenretec.util.DeviceStateChecker;
import com.zenretec.util.monitor.TimerWorkMonitor;

public class ActivityRestarter2 implements TimerWorkMonitor.ITimerCallback {

    private Activity activity;

    public ActivityRestarter2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onWorkSchedule(Thread thread) {
        // Returns true only when DeviceStateChecker reports a non-normal state.
        return !DeviceStateChecker.isStateNormal();
    }

    @Override
    public void onWorkStart(Thread thread) {
    }

    @Override
    public void onWorkFinish(boolean isNormalFinish, Thread thread) {
        // Copied to a local so the posted task keeps its own reference even after finalize clears
        // the field.
        final Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        // Only an abnormal finish relaunches; the intent targets this activity's own class, with
        // CLEAR_TOP removing activities above it.
        if (!isNormalFinish) {
            BackgroundExecutor.post(() -> {
                Intent intent = new Intent();
                intent.setClass(activity, activity.getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            });
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.activity = null;
    }
}
