/*
 * Decides when to relaunch the splash screen over a running app, using two static pause stamps:
 * one for when the app went to the background and one for when an activity last paused.
 * markAppPaused and markActivityPaused set the stamps. onAppForeground and onActivityShown compare
 * the time since that stamp with a wait setting, and the time since the last shown splash with an
 * interval setting, before calling launchNavigation. The launching flag, set here and by
 * NavigationActivity, stops a second launch while one is up. Each check clears its own stamp, so a
 * stamp is used only once.
 */
package com.zenretec.ui.navigation;

import android.app.Activity;
import android.content.Intent;

import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.dumpclean.ClearUnInstallDialog;
import com.zenretec.ui.home.AutoCleanActivity;
import com.zenretec.ui.lock.LockScreenMainActivity;
import com.zenretec.ui.notifyclean.NotificationGuideActivity;
import com.zenretec.ui.power.charging.ChargingProtectionActivity;
import com.zenretec.util.AppSettings;
import com.zenretec.util.notificationmanage.residentnotification.view.AccelerateActivity;

public class NavigationController {
    // 切到后台的时间
    private static long appPauseTime;
    // Activity页面切换的时间
    private static long activityPauseTime;
    // 正在launch
    private static boolean launching;

    public static void markAppPaused() {
        appPauseTime = System.currentTimeMillis();
    }

    public static void markActivityPaused() {
        activityPauseTime = System.currentTimeMillis();
    }

    public static void setLaunching(boolean isLaunching) {
        launching = isLaunching;
    }

    /**
     * For example, with a wait of 30000 and an interval of 600000, a pause 40000 ago and a last
     * splash 900000 ago trigger a launch; a wait or interval of zero or less turns the check off.
     */
    public static void onAppForeground() {

        long fgWait = AppSettings.getSdkScreenWaitTime();
        long fgInterval = AppSettings.getSdkScreenIntervalTime();
        if (!launching && appPauseTime > 0 && fgWait > 0 && fgInterval > 0) {
            long current = System.currentTimeMillis();
            long lastTime = AppSettings.getLastScreenAdTime();
            if (current - appPauseTime >= fgWait && current - lastTime >= fgInterval) {
                launchNavigation();
                AppSettings.setLastScreenAdTime(current);
            }
        }
        // Cleared even when nothing launched, so a later foreground without a new markAppPaused
        // does nothing.
        appPauseTime = 0;
    }

    public static void onActivityShown(Activity activity) {
        if (activity == null) {
            return;
        }

        // 这些页面不触发开屏
        if (activity instanceof NavigationActivity
                || (activity instanceof AccelerateActivity)
                || (activity instanceof ClearUnInstallDialog)
                || (activity instanceof NotificationGuideActivity)
                || (activity instanceof ChargingProtectionActivity)
                || (activity instanceof LockScreenMainActivity)
                || (activity instanceof AutoCleanActivity)
                || (activity instanceof InterceptLauncher && ((InterceptLauncher) activity).interceptLauncherAd())
                ) {
            // Excluded activities return before activityPauseTime is cleared, so the stamp carries
            // over to the next activity that is not excluded.
            return;
        }

        long hotWait = AppSettings.getSdkHotWaitTime();
        long hotInterval = AppSettings.getSdkHotIntervalTime();
        if (!launching && activityPauseTime > 0 && hotWait > 0 && hotInterval > 0) {
            long current = System.currentTimeMillis();
            long lastTime = AppSettings.getLastHotAdTime();
            if (current - activityPauseTime >= hotWait && current - lastTime >= hotInterval) {
                launchNavigation();
                AppSettings.setLastHotAdTime(current);
            }
        }
        activityPauseTime = 0;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows a start from a non-activity context; navigation_key 7 makes
     * NavigationActivity finish on its first IntentHolder event instead of opening home.
     */
    public static void launchNavigation() {
        Intent intent = new Intent(AppActivityTracker.getContext(), NavigationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("navigation_key", 7);
        AppActivityTracker.getContext().startActivity(intent);
        // Set right after the start request so that checks run before NavigationActivity's
        // onCreate also see a launch in progress.
        setLaunching(true);
    }
}
