/*
 * Restarts the host activity after a timer monitor reports its work finished with nothing left
 * running. Each schedule tick reports whether usage access is granted, and the finish hook posts a
 * relaunch of the same activity class through BackgroundExecutor.
 */
package com.cytaro;

import android.app.Activity;
import android.content.Intent;

import com.zenretec.util.UsageAccessChecker;
import com.zenretec.util.monitor.TimerWorkMonitor;

public class ActivityRestarter implements TimerWorkMonitor.ITimerCallback {
    private Activity activity;

    public ActivityRestarter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onWorkFinish(boolean hasRunning, Thread thread) {
        // Relaunch only when no work is still running and finalize has not cleared the activity
        // reference.
        if (!hasRunning && activity != null) {
            
            BackgroundExecutor.post(() -> {
                Intent intent = new Intent();
                intent.setClass(activity, activity.getClass());
                // NEW_TASK plus CLEAR_TOP brings the activity's task forward and closes any
                // activities stacked above an existing instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            });
        }
    }

    @Override
    public void onWorkStart(Thread thread) {

    }

    @Override
    public boolean onWorkSchedule(Thread thread) {
        return UsageAccessChecker.hasUsageAccess(activity);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        activity = null;
    }
}
