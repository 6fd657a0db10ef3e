/*
 * Tracks three protection items for the screen behind ProtectView: ignored battery optimization,
 * notifyP and notifyM. Each has a boolean that refreshView reads from the system and settings,
 * pushes to the view, and turns into an unprotected count. checkPermissions walks the three
 * requests in order, using permissionChecked and ready to remember progress. A step that launches
 * a request returns false, and the next call (from the activity's onResume) resumes at the
 * following step. resetChecks must run first to open a round, and onDestroy clears activity and
 * view so the guarded methods become no-ops.
 */
package com.zenretec.ui.home.protect;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.cytaro.BatteryOptimizationHelper;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.os.CoreService;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.ui.home.Presenter;
import com.zenretec.ui.settings.view.AuthorityTipDialog;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.ActivityUtils2;
import com.zenretec.util.AppIconLoader;
import com.zenretec.util.AppSettings;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory;

public class ProtectPresenter implements Presenter {
    private ProtectView view;
    /**
     * refreshView sets the three status flags, and countUnprotected and isProtectionComplete read
     * them. ready starts true, so checkPermissions returns false at once until resetChecks clears
     * it.
     */
    private boolean powerOptimized = false, notifyPEnabled = false, notifyMEnabled = false, ready = true;
    /**
     * One entry per step of checkPermissions: 0 is the battery optimization request, 1 the notifyP
     * request and 2 the notifyM request. True means the step was already attempted in the current
     * round.
     */
    private boolean[] permissionChecked;
    /**
     * True until the first refreshView completes, so the show statistics below go out only on that
     * first pass.
     */
    private boolean firstShow;
    private Activity activity;

    public ProtectPresenter(ProtectView view, Activity activity) {
        this.view = view;
        this.permissionChecked = new boolean[3];
        this.ready = true;
        this.activity = activity;
        firstShow = true;
    }


    /**
     * Re-reads all three states, updates each row and the unprotected count, and returns early
     * once onDestroy has cleared activity or view.
     */
    public void refreshView() {
        if (activity == null || view == null) {
            return;
        }
        // Below API 23 the battery row is hidden and the item counts as done, so it never adds to
        // the unprotected count there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The stored setting wins; the system query runs only when that setting is false.
            if (AppSettings.isIgnoreBatteryOptimizations()) {
                powerOptimized = true;
            } else {
                powerOptimized = BatteryOptimizationHelper.isBatteryOptimizationIgnored();
            }
            view.updatePowerLayout(powerOptimized);
            if (firstShow) {
                StatisticSender.sendPropEvent(new StatEvent.Builder()
                        .setEventName("show")
                        .setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("batteryOptimization")
                        .build());
            }
        } else {
            view.hidePowerLayout();
            powerOptimized = true;
        }

        // notifyP counts as enabled only when notification access is granted and the settings
        // switch is on; either one alone leaves it unprotected.
        if (ActivityUtils2.checkNotificationAccess(AppActivityTracker.getContext())
                && ModelFactory.getSettingsModel().getSettingsSwitchStatus()) {
            view.hideNotifyPLayout(true);
            notifyPEnabled = true;
        } else {
            view.hideNotifyPLayout(false);
            notifyPEnabled = false;
        }

        notifyMEnabled = AppIconLoader.isNotifyMEnabled();
        view.updateNotifyMLayout(notifyMEnabled);
        int unprotectedNum = countUnprotected();
        view.updateProtectProgress(unprotectedNum);

        if (firstShow) {
            StatisticSender.sendPropEvent(new StatEvent.Builder()
                    .setEventName("show")
                    .setType("realtimeProtect")
                    .setPageName("scanFinish")
                    .setPosition("pushPermission")
                    .build());
            StatisticSender.sendPropEvent(new StatEvent.Builder()
                    .setEventName("show")
                    .setType("realtimeProtect")
                    .setPageName("scanFinish")
                    .setPosition("NotificationListenerService")
                    .build());
            if (unprotectedNum != 0) {
                StatisticSender.sendPropEvent(new StatEvent.Builder()
                        .setEventName("show")
                        .setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("quickFix")
                        .build());
            }
        }

        // Cleared last, so both first-show blocks above see the same true value on the first call.
        firstShow = false;
    }

    /**
     * Starts at three and subtracts one per enabled flag, giving 0 to 3; for example, power
     * ignored and notifyM enabled with notifyP off gives 3 - 2 = 1.
     */
    private int countUnprotected() {
        int count = 3;
        if (powerOptimized) {
            count--;
        }
        if (notifyPEnabled) {
            count--;
        }
        if (notifyMEnabled) {
            count--;
        }
        return count;
    }

    /**
     * The result comes from requestIgnoreBatteryOptimizations on API 23 and later, and true is
     * treated as a pending request. It is false when the item is already done or the setting marks
     * it ignored.
     */
    public boolean needPowerPermission() {
        if (powerOptimized) {
            return false;
        }
        if (AppSettings.isIgnoreBatteryOptimizations()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return BatteryOptimizationHelper.requestIgnoreBatteryOptimizations();
        }
        return false;
    }

    public boolean needNotifyPPermission() {
        if (activity == null) {
            return false;
        }
        if (notifyPEnabled) {
            return false;
        }
        // Turning the switch on here also sends resident_view to the core service. This runs even
        // if notification access is still missing and the method then returns false.
        if (!ModelFactory.getSettingsModel().getSettingsSwitchStatus()) {
            ModelFactory.getSettingsModel().setSettingsSwitchStatus(true);
            sendResidentAction("action_type", 2);
        }

        // Returns true only when the settings screen was opened and the tip dialog shown.
        if (!ActivityUtils2.checkNotificationAccess(AppActivityTracker.getContext())) {
            if (ActivityUtils2.openNotificationSettings(activity)) {
                AuthorityTipDialog.showNotifySwitchTip();
                return true;
            }
        }
        return false;
    }

    public boolean needNotifyMPermission() {
        if (activity == null) {
            return false;
        }
        if (notifyMEnabled) {
            return false;
        }
        // Only when needsPermission reports true is the tip shown and true returned; callers treat
        // that as a request left pending.
        if (AppIconLoader.needsPermission(activity)) {
            AuthorityTipDialog.showNotificationTip();
            return true;
        }
        return false;
    }

    /**
     * Opens a new round: every step is marked unchecked, ready is cleared, and the first pending
     * step runs at once. Later steps run on later checkPermissions calls.
     */
    public void resetChecks() {
        permissionChecked[0] = false;
        permissionChecked[1] = false;
        permissionChecked[2] = false;
        ready = false;
        checkPermissions();
    }

    // Steps through the pending permission requests; returns true once all of them have been handled
    public boolean checkPermissions() {
        if (activity == null || view == null) {
            return false;
        }
        if (ready) {
            return false;
        }
        // Each step marks itself checked before asking, so the next call skips it. For example,
        // with power and notifyP pending, call one launches the power request and returns false,
        // and call two skips step 0 and asks for notifyP.
        if (!permissionChecked[0]) {
            permissionChecked[0] = true;
            if (!powerOptimized) {
                if (needPowerPermission()) {
                    return false;
                }
            }
        }

        if (!permissionChecked[1]) {
            permissionChecked[1] = true;
            if (!notifyPEnabled) {
                if (needNotifyPPermission()) {
                    if (view != null) {
                        view.startRequestNotifyPPermission();
                    }
                    return false;
                }
            }
        }

        if (!permissionChecked[2]) {
            permissionChecked[2] = true;
            if (!notifyMEnabled) {
                if (needNotifyMPermission()) {
                    if (view != null) {
                        view.startRequestNotifyMPermission();
                    }
                    return false;
                }
            }
        }

        // Reached only after all three steps were attempted this round. The refresh updates the
        // flags that isProtectionComplete reads, and setting ready makes later calls return false
        // until resetChecks.
        refreshView();
        if (!isProtectionComplete()) {
            view.showDetainDialog();
        }
        ready = true;
        return true;
    }

    /**
     * Starts CoreService with action resident_view and the given extra. It is skipped for an
     * invalid activity, and any throwable from starting the service is swallowed so the caller
     * carries on.
     */
    private void sendResidentAction(String action, int type) {
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        Intent intent = new Intent(activity, CoreService.class);
        intent.setAction("resident_view");
        intent.putExtra(action, type);
        try {
            ServiceStarter.startService(activity, intent);
        } catch (Throwable t) {

        }

    }

    /**
     * Besides returning the answer, a true result shows the completed notice and sends the request
     * statistic, and it does this on every call that finds all three flags set.
     */
    public boolean isProtectionComplete() {
        if (activity == null || view == null) {
            return false;
        }
        if (powerOptimized && notifyPEnabled && notifyMEnabled) {
            view.showProtectCompleted();
            StatisticSender.sendPropEvent(new StatEvent.Builder()
                    .setEventName("request")
                    .setType("realtimeProtect")
                    .setPageName("scanFinish")
                    .setPosition("quickFix")
                    .setRequestType("TRUE")
                    .build());
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Clearing both references makes the null guards in refreshView, checkPermissions and
     * isProtectionComplete turn later calls into no-ops.
     */
    @Override
    public void onDestroy() {
        if (activity != null) {
            activity = null;
        }
        if (view != null) {
            view = null;
        }
    }
}
