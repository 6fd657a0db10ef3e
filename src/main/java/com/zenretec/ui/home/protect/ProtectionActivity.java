/*
 * Shows three protection rows and a count of how many are still unprotected, with ProtectPresenter
 * driving the display through the ProtectView callbacks. Tapping a row asks the presenter for that
 * single permission. The quick-fix button starts the presenter's step-by-step round, and onResume
 * either advances that round or just refreshes. While a notification settings screen is open, a
 * Handler polls the setting and restarts this activity once it is on. pendingResume records that a
 * single-row request left the screen, so the next resume also checks for completion.
 */
package com.zenretec.ui.home.protect;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.home.StatusBarUtils;
import com.zenretec.ui.widget.ScanResultTipDialog;
import com.zenretec.util.ActivityUtils2;
import com.zenretec.util.AppIconLoader;
import com.zenretec.util.AppSettings;
import com.zenretec.util.ToastUtils;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory;

import java.lang.ref.WeakReference;

public class ProtectionActivity extends ImmersiveActivity implements View.OnClickListener,
        ProtectView {

    /**
     * Minimum gap in milliseconds between handled clicks. With taps at 0 ms and 600 ms, only the
     * first is handled; a tap at 1000 ms or later goes through.
     */
    private static final long clickInterval = 1000;

    private ProtectPresenter presenter;
    private RelativeLayout protectLayout;
    private LinearLayout notifyPLayout, notifyMLayout, ignorePowerLayout, bottomLayout;
    private TextView needProtectNum, protectTip, completedTip;
    private ImageView notifyMStatus, notifyPStatus, powerStatus, protectBgView;
    private View ignorePowerView, divider, maskView;
    private CapsuleButton clearButton;
    private long lastClickTime = 0;
    /**
     * Set when a row tap launched a permission request. The next onResume that does not finish a
     * checkPermissions round calls isProtectionComplete once and clears it.
     */
    private boolean pendingResume = false;
    private ProtectionHandler handler = new ProtectionHandler(this);

    /**
     * Holds the activity weakly, so queued polls do not keep a destroyed activity reachable. Each
     * message checks one setting and either relaunches the activity or schedules itself again.
     */
    private static class ProtectionHandler extends Handler {
        public static final int MSG_CHECK_NOTIFY_M = 1;
        public static final int MSG_CHECK_NOTIFY_P = 2;

        /**
         * Milliseconds between polls while the setting is still off. Polling continues until the
         * setting is granted or onResume or onDestroy clears the queue.
         */
        private final int retryDelay = 200;
        private WeakReference<ProtectionActivity> activityRef;

        public ProtectionHandler(ProtectionActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            ProtectionActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_CHECK_NOTIFY_M:
                    // Same check refreshView uses for notifyM, so the relaunch happens only when
                    // that row will show as enabled.
                    if (AppIconLoader.isNotifyMEnabled()) {
                        launchActivity(activity);
                    } else {
                        sendEmptyMessageDelayed(MSG_CHECK_NOTIFY_M, retryDelay);
                    }
                    break;
                case MSG_CHECK_NOTIFY_P:
                    // Mirrors the notifyP condition in refreshView: access granted and the
                    // settings switch on.
                    if (ActivityUtils2.checkNotificationAccess(AppActivityTracker.getContext())
                            && ModelFactory.getSettingsModel().getSettingsSwitchStatus()) {
                        launchActivity(activity);
                    } else {
                        sendEmptyMessageDelayed(MSG_CHECK_NOTIFY_P, retryDelay);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Starts this activity again with NEW_TASK while a settings screen is in front, which ends
         * in onResume here. A null context does nothing.
         */
        public void launchActivity(Context context) {
            if (context != null) {
                Intent intent = new Intent(context, ProtectionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        immersiveEnabled = false;
        fitSystemWindows = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protection);
        // The activity serves as both view and activity for the presenter. Because the presenter
        // starts with ready true, onResume only refreshes until a round is begun through
        // resetChecks.
        presenter = new ProtectPresenter(this, this);
        initWidgets();
        applyImmersiveMode();
        pendingResume = false;
    }

    private void initWidgets() {
        protectBgView = (ImageView) findViewById(R.id.iv_protect_bg);
        needProtectNum = (TextView) findViewById(R.id.tv_need_protect_num);
        protectTip = (TextView) findViewById(R.id.tv_protect_tip);
        completedTip = (TextView) findViewById(R.id.tv_protect_completed_tip);
        protectLayout = (RelativeLayout) findViewById(R.id.rl_protect);
        divider = findViewById(R.id.divider);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        ignorePowerLayout = (LinearLayout) findViewById(R.id.ll_ignore_power);
        ignorePowerView = findViewById(R.id.v_ignore_power);
        powerStatus = (ImageView) findViewById(R.id.iv_power_optimization_status);
        notifyPStatus = (ImageView) findViewById(R.id.iv_notify_status);
        notifyMStatus = (ImageView) findViewById(R.id.iv_notification_manage_status);
        notifyPLayout = (LinearLayout) findViewById(R.id.ll_notify_p);
        notifyMLayout = (LinearLayout) findViewById(R.id.ll_notify_m);
        // The three rows, the quick-fix button and the back button all route to onClick, which
        // tells them apart by view id.
        notifyMLayout.setOnClickListener(this);
        notifyPLayout.setOnClickListener(this);
        ignorePowerLayout.setOnClickListener(this);
        clearButton = (CapsuleButton) bottomLayout.findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        findViewById(R.id.ib_top_back).setOnClickListener(this);
        applyImmersiveMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume cancels pending polls, since reaching this screen ends the wait on a
        // settings screen, including when the handler itself relaunched it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (presenter != null) {
            // checkPermissions returns true only when a round just finished, and it has already
            // refreshed the view in that case. Otherwise the view is refreshed here, and a pending
            // single-row request gets its one completion check.
            if (!presenter.checkPermissions()) {
                presenter.refreshView();
                if (pendingResume) {
                    presenter.isProtectionComplete();
                    pendingResume = false;
                }
            }
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        super.clearLightStatusBar();
    }

    @Override
    public void hidePowerLayout() {
        if (ignorePowerLayout != null && ignorePowerView != null) {
            ignorePowerLayout.setVisibility(View.GONE);
            ignorePowerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updatePowerLayout(boolean isSuccess) {
        // Shows the battery row (which hidePowerLayout may have hidden) and sets a green check or
        // a warning icon.
        if (ignorePowerLayout != null && ignorePowerView != null && powerStatus != null) {
            ignorePowerLayout.setVisibility(View.VISIBLE);
            ignorePowerView.setVisibility(View.VISIBLE);
            powerStatus.setImageResource(isSuccess ? R.drawable.checkbox_select_green : R.drawable.ic_warning);
        }
    }

    @Override
    public void updateNotifyMLayout(boolean isSuccess) {
        if (notifyMStatus != null) {
            notifyMStatus.setImageResource(isSuccess ? R.drawable.checkbox_select_green : R.drawable.ic_warning);
        }
    }

    @Override
    public void hideNotifyPLayout(boolean isSuccess) {
        // Only swaps the notifyP status icon between check and warning; the row's visibility is
        // not touched.
        if (notifyPStatus != null) {
            notifyPStatus.setImageResource(isSuccess ? R.drawable.checkbox_select_green : R.drawable.ic_warning);
        }
    }

    @Override
    public void updateProtectProgress(int unprotectedNum) {
        // Returns without changes if any of these widgets is missing. completedTip and clearButton
        // are used without a check.
        if (protectLayout == null || protectTip == null || needProtectNum == null || protectBgView == null
                || bottomLayout == null || divider == null) {
            return;
        }
        // A count of 0 switches to the completed header and hides the item list, divider, bottom
        // bar and tip. Any other count shows them, writes the number and bounces the quick-fix
        // button.
        if (unprotectedNum == 0) {
            protectBgView.setImageResource(R.drawable.ssfh_topbg);
            if (maskView != null) {
                maskView.setBackgroundColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_bg_green));
            }
            protectTip.setVisibility(View.GONE);
            protectLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            completedTip.setVisibility(View.VISIBLE);

            if (maskView != null) {
                maskView.setBackgroundColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.head_blue_gradual_start));
            }
        } else {
            protectBgView.setImageResource(R.drawable.shape_scan_head_red_bg);
            if (maskView != null) {
                maskView.setBackgroundColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_bg_red));
            }
            protectTip.setVisibility(View.VISIBLE);
            protectLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            completedTip.setVisibility(View.GONE);
            needProtectNum.setText(unprotectedNum + "");
            clearButton.getAnimHelper().playBounce();
            if (maskView != null) {
                maskView.setBackgroundColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.head_orange_gradual_start));
            }
        }
    }

    @Override
    public void showDetainDialog() {
        final ScanResultTipDialog dialog =
                new ScanResultTipDialog(this)
                        .setTipHtml(AppActivityTracker.getContext().getString(R.string.protect_detain_tip))
                        .setTitleHtml(AppActivityTracker.getContext().getString(R.string.protect))
                        .setGoToCleanHtml(AppActivityTracker.getContext().getString(R.string.protect_continue))
                        .setRefuseHtml(AppActivityTracker.getContext().getString(R.string.protect_refuse));
        // The first listener only dismisses. The second dismisses and calls resetChecks, which
        // begins a new round from the first pending step. The three events passed to setStatistics
        // are cancel, show and click for this dialog.
        dialog.setClickListeners(v -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            },
            v -> {
                if (dialog != null) {
                    dialog.dismiss();
                    if (presenter != null) {
                        presenter.resetChecks();
                    }
                }
            }
        ).setStatistics(new StatEvent.Builder()
                .setEventName("cancel")
                .setType("realtimeProtect")
                .setPageName("scanFinish")
                .setPosition("permissionDetainDialog")
                .build(), new StatEvent.Builder()
                .setEventName("show")
                .setType("realtimeProtect")
                .setPageName("scanFinish")
                .setPosition("permissionDetainDialog")
                .build(), new StatEvent.Builder()
                .setEventName("click")
                .setType("realtimeProtect")
                .setPageName("scanFinish")
                .setPosition("permissionDetainDialog")
                .build());
        dialog.show();
    }

    @Override
    public void showProtectCompleted() {
        ToastUtils.show(R.string.protect_completed_tip);
    }

    @Override
    public void startRequestNotifyPPermission() {
        if (handler != null) {
            // The first poll runs after 600 ms, then repeats every retryDelay until the setting is
            // on.
            handler.sendEmptyMessageDelayed(ProtectionHandler.MSG_CHECK_NOTIFY_P, 600);
        }
    }

    @Override
    public void startRequestNotifyMPermission() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(ProtectionHandler.MSG_CHECK_NOTIFY_M, 600);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Clicks are debounced against the last handled click, not the last tap, so rapid taps do
        // not each launch a request.
        if ((System.currentTimeMillis() - lastClickTime) < clickInterval) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.ll_ignore_power:
                // If the stored setting already marks battery optimization as ignored, the tap
                // only logs the click.
                if (AppSettings.isIgnoreBatteryOptimizations()) {
                    break;
                }
                if (presenter != null) {
                    // If no request was launched, the screen refreshes only when the stored
                    // setting now says ignored. Otherwise pendingResume lets onResume check
                    // completion after the system prompt returns.
                    if (!presenter.needPowerPermission()) {
                        if (AppSettings.isIgnoreBatteryOptimizations()) {
                            presenter.refreshView();
                            presenter.isProtectionComplete();
                        }
                    } else {
                        pendingResume = true;
                    }
                }
                StatisticSender.sendPropEvent(new StatEvent.Builder()
                        .setEventName("click")
                        .setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("batteryOptimization")
                        .build());
                break;
            case R.id.ll_notify_p:
                if (presenter != null) {
                    // A false result means nothing is pending, so the screen refreshes right away.
                    // A true result starts the poll that brings this activity back once access and
                    // the switch are both on.
                    if (!presenter.needNotifyPPermission()) {
                        presenter.refreshView();
                        presenter.isProtectionComplete();
                    } else {
                        pendingResume = true;
                        startRequestNotifyPPermission();
                    }
                }
                StatisticSender.sendPropEvent(new StatEvent.Builder()
                        .setEventName("click")
                        .setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("pushPermission")
                        .build());
                break;
            case R.id.ll_notify_m:
                if (presenter != null) {
                    // Unlike the other rows, a false result here leaves the view as it is until
                    // the next resume.
                    if (presenter.needNotifyMPermission()) {
                        pendingResume = true;
                        startRequestNotifyMPermission();
                    }
                }
                StatisticSender.sendPropEvent(new StatEvent.Builder()
                        .setEventName("click")
                        .setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("NotificationListenerService")
                        .build());
                break;
            case R.id.btn_clear:
                if (presenter != null) {
                    // Starts a full round. Each later onResume advances it until checkPermissions
                    // completes and, if items remain, shows the detain dialog.
                    presenter.resetChecks();
                }
                StatisticSender.sendPropEvent(new StatEvent.Builder()
                        .setEventName("click")
                        .setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("quickFix")
                        .build());
                break;
            case R.id.ib_top_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter.onDestroy drops its references, and clearing the handler queue stops a poll
        // from relaunching the activity after destruction.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (clearButton != null) {
            clearButton.getAnimHelper().cancelAnimation();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void applyImmersiveMode() {
        // Runs only on KitKat and later with a positive status bar height. It makes the bar
        // translucent and sizes mask_view to that height so it fills the area behind the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight();
            if (statusBarHeight <= 0) {
                return;
            }
            StatusBarUtils.setTranslucentStatusBar(this, true); // 设置透明
            StatusBarUtils.setStatusBarDarkMode(this, true);//黑色字体可见
            // maskView stays null when the method returns early, which is why every color change
            // in updateProtectProgress checks it. The cast requires mask_view to sit in a
            // LinearLayout.
            maskView = super.findViewById(R.id.mask_view);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) maskView.getLayoutParams();
            lp.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(lp);
        }
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.main_blue;
    }
}
