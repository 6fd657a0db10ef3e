/*
 * A settings page with one auto-scan switch, stored as AppSettings' daemon local switch, that can
 * only be turned on while notification permission is granted. Turning it off is immediate, and so
 * is turning it on when permission is already granted. Otherwise an alert dialog offers to open
 * notification settings; once they open, a tip screen is shown and waitingPermission is set. On
 * the next onResume that flag triggers one recheck: if permission is now granted the switch turns
 * on, otherwise a toast asks again. Each change made through setAutoScanEnabled is followed by a
 * statistic.
 */
package com.zenretec.ui.settings.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.ScreenUtil;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.settings.SettingActivity;
import com.zenretec.util.ActivityUtils2;
import com.zenretec.util.AppSettings;
import com.zenretec.util.ChoiceDialog;
import com.zenretec.util.ToastUtils;

public class AutoScanSettingsFragment extends BaseFragment implements View.OnClickListener, SettingActivity.Callback {
    /**
     * Captured in onAttach and used for permission checks and the dialog; it is null before the
     * fragment is attached.
     */
    private Context context;

    private ImageView switchView;
    /**
     * Set only after notification settings actually opened, and cleared on the first onResume
     * afterwards, so each trip to settings is checked once.
     */
    private boolean waitingPermission;

    public static AutoScanSettingsFragment newInstance() {
        return new AutoScanSettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_auto_scan_settings, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        switchView = (ImageView) root.findViewById(R.id.iv_auto_scan_switch);
        // The stored setting gives the starting state. After that, toggleAutoScan reads the view's
        // selected state to decide the direction.
        switchView.setSelected(AppSettings.isDaemonLocalSwitch());
        root.findViewById(R.id.cl_auto_scan).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns at once unless the user is coming back from the notification settings opened by
        // this page.
        if (!waitingPermission) return;
        waitingPermission = false;
        boolean enable = ActivityUtils2.isNotificationEnabled(context);
        if (enable) {
            setAutoScanEnabled(true);
            reportAutoScanStatistic(true);
            ToastUtils.show(getString(R.string.opened_notification_permission_hint));
        } else {
            ToastUtils.show(getString(R.string.open_notification_permission_hint));
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_auto_scan:
                toggleAutoScan();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void toggleAutoScan() {
        // The switch's selected state, not the stored setting, decides whether this click turns
        // auto-scan off or tries to turn it on.
        if (switchView.isSelected()) {
            setAutoScanEnabled(false);
            reportAutoScanStatistic(false);
            return;
        }
        boolean enable = ActivityUtils2.isNotificationEnabled(context);
        if (enable) {
            setAutoScanEnabled(true);
            reportAutoScanStatistic(true);
        } else {
            // The dialog is built only while the fragment is attached to an activity.
            if (isAdded()) {
                final ChoiceDialog.DialogHolder dialogHolder = ChoiceDialog.create(context, R.layout.dialog_open_notification_alert);
                // Closing the dialog only dismisses it; nothing is stored and no request is made.
                dialogHolder.setOnViewClickListener(R.id.iv_close, (View v) -> dialogHolder.dismiss());
                dialogHolder.setOnViewClickListener(R.id.btn_open, (View v) -> {
                    onNotificationPermissionRequested();
                    dialogHolder.dismiss();
                });
                Window window = dialogHolder.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    if (params != null) {
                        // Sets the dialog width to 86.1% of the screen width. For example, a 1080
                        // px screen gives 1080 × 0.861 = 929.88, which the int cast truncates to
                        // 929 px.
                        params.width = (int) (ScreenUtil.getScreenWidth() * 0.861f);
                        window.setAttributes(params);
                    }
                }
                dialogHolder.setCancelable(true);
                dialogHolder.show();
            }
        }
    }

    private void setAutoScanEnabled(boolean switchOn) {
        AppSettings.setDaemonLocalSwitch(switchOn);
        switchView.setSelected(switchOn);
    }

    private void onNotificationPermissionRequested() {
        if (getActivity() == null) return;
        // Only when the settings screen opens, returning true, does it show the tip and wait for
        // onResume; if it returns false, nothing is pending.
        boolean enable = ActivityUtils2.openNotificationSettings(getActivity());
        if (enable) {
            AuthorityTipDialog.showNotifySwitchTip();
            waitingPermission = true;
        }
    }

    private void reportAutoScanStatistic(boolean switchOn) {
        // The event is named "open" or "close"; the page, type and position fields are fixed at
        // "main", "moreTab" and "autoScan".
        String event = switchOn ? "open" : "close";
        StatEvent.Builder builder = new StatEvent.Builder()
                .setEventName(event)
                .setPageName("main")
                .setType("moreTab")
                .setPosition("autoScan");
        StatisticSender.sendPropEvent(builder.build());
    }
}
