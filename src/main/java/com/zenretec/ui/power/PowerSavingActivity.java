/*
 * Hosts the power-saving flow. On creation it shows PowerScaningFragment, records the page entry
 * time, starts CoreService and registers on EventBus. A StatusInfo tagged powerClean sets
 * hasPendingAd from its enabled flag. While the flag is set, pressing back shows the powerClean ad
 * and sends a back-click statistic before the normal back handling.
 */
package com.zenretec.ui.power;

import android.os.Bundle;

import com.cytaro.StatusInfo;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.CoreService;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.AppSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PowerSavingActivity extends ImmersiveActivity {
    private boolean hasPendingAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_power_saving);
        // Registered here and unregistered in onDestroy, so events arrive only while the activity
        // exists.
        EventBus.getDefault().register(this);
        super.getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, PowerScaningFragment.newInstance())
            .commitAllowingStateLoss();
        AppSettings.recordSuperPowerPageEnterTime();
        CoreService.start(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        if (hasPendingAd) {
            // The flag is cleared only by the ad callback, and super.onBackPressed still runs
            // right after.
            AdManager.getInstance().showAd("powerClean", () -> hasPendingAd = false);
            StatisticSender.sendPropEvent(new StatEvent.Builder()
                .setEventName("click")
                .setType("powerClean")
                .setPageName("cleanFinish")
                .setPosition("back")
                .build());
        }
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusInfo statusInfo) {
        if (statusInfo == null) {
            return;
        }
        // Events with any other text leave the flag unchanged.
        if ("powerClean".equals(statusInfo.text)) {
            hasPendingAd = statusInfo.enabled;
        }
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.color_00f2b0;
    }
}
