/*
 * Handler bound to the home activity that turns integer message codes into work: a silent update
 * check, a database update request, re-applying the activity's immersive setting, a running-app
 * scan, loading notification config and a delayed alert init. The activity is held only weakly,
 * and every message is dropped once it has been collected. Codes without a case here, including
 * posted Runnables, fall to the default Handler dispatch.
 */
package com.zenretec.ui.home;

import android.os.Handler;
import android.os.Message;

import com.cytaro.CleanAlertHelper;
import com.cytaro.NotificationConfigLoader;
import com.cytaro.RunningAppScanner;
import com.cytaro.BackgroundExecutor;
import com.cytaro.TaskRunner;
import com.melrevik.libclean.db.ClearDbManager;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.update.UpdateUtils;
import com.zenretec.util.ApkInstaller;

import java.lang.ref.WeakReference;

public class HomeMessageHandler extends Handler {
    public static final int MSG_WHAT_2 = 2;
    public static final int MSG_CHECK_UPDATE = 3;
    public static final int MSG_REFRESH_HOME = 5;
    public static final int MSG_WHAT_4 = 4;
    public static final int MSG_WHAT_6 = 6;
    public static final int MSG_CLEAN_DB = 7;

    public static final int MSG_WHAT_8 = 8;
    public static final int MSG_WHAT_9 = 9;

    public static final int MSG_WHAT_13 = 13;

    public static final int MSG_WHAT_12 = 12;
    public static final int MSG_DELAYED_AD_LOAD = 14;

    public static final int MSG_WHAT_15 = 15;

    private static int sMessageCounter;

    public static final int MSG_LOAD_NOTIFICATION_CONFIG = 20;

    public static final int MSG_SCAN_RUNNING_APPS = 19;

    private boolean isPaused = false;

    int pendingCount = 0;

    /**
     * Weak so queued or delayed messages do not keep a finished activity reachable.
     */
    WeakReference<HomeTabActivity> activityRef;

    /**
     * Uses Handler's no-argument constructor, so it binds to the Looper of the thread that
     * constructs it; that thread must have one.
     */
    public HomeMessageHandler(HomeTabActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * dispatchMessage is overridden instead of handleMessage, so the activity check and the code
     * switch run before Handler's own routing; that routing, which runs posted Runnables and calls
     * handleMessage, is only reached through the default branch.
     */
    @Override
    public void dispatchMessage(Message msg) {


        HomeTabActivity activity = this.activityRef.get();
        // Once the activity is gone, every message, posted Runnables included, is discarded
        // silently.
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case MSG_CHECK_UPDATE:
                // The update check only runs when ApkInstaller allows installing; false is passed
                // to checkUpdateSilently.
                if (ApkInstaller.canInstall(AppActivityTracker.getContext())) {
                    UpdateUtils.getInstance().checkUpdateSilently(false);
                }
                break;
            case MSG_CLEAN_DB:
                new ClearDbManager().requestUpdate();
                break;

            case MSG_REFRESH_HOME:
                // Skips the call when the activity's own isDestroyed flag is set, even though the
                // reference is still live.
                if (!activity.isDestroyed) {
                    activity.supportsImmersive();
                }
                break;

            case MSG_SCAN_RUNNING_APPS:
                // The scan is handed to TaskRunner instead of running on this handler's thread.
                TaskRunner.runTask(new Runnable() {
                    @Override
                    public void run() {
                        RunningAppScanner.checkForeground();
                    }
                });
                break;

            case MSG_LOAD_NOTIFICATION_CONFIG:
                NotificationConfigLoader.loadNotificationConfig();
                break;

            case MSG_DELAYED_AD_LOAD:
                // Runs 6 seconds later, only while the activity is still alive
                BackgroundExecutor.executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Re-reads the weak reference instead of using the activity from dispatch
                        // time, since that one may have been collected during the delay; this
                        // local shadows the outer one.
                        HomeTabActivity activity = HomeMessageHandler.this.activityRef.get();
                        if (activity != null) {
                            CleanAlertHelper.init(AppActivityTracker.getContext());
                        }
                    }
                }, 6000L);
                break;

            // Consumed with no action, so it never reaches the default dispatch.
            case MSG_WHAT_15:
                break;

            default:
                // Declared codes 2, 4, 6, 8, 9, 12 and 13 land in Handler.handleMessage, which
                // this class does not override, so nothing happens for them; posted Runnables
                // arrive here and run.
                super.dispatchMessage(msg);
                break;

        }
    }
}
