/*
 * Hosts CpuCoolFragment and passes it the cut-down temperature from the launching intent, then
 * records the page entry time and starts CoreService. The activity stays registered with EventBus
 * from onCreate to onDestroy. It listens on the main thread for StatusInfo events tagged
 * "coolClean", which CpuCoolOverFragment posts when the result page is created, to learn that
 * cooling has finished. After that, a back press shows an ad and sends a click statistic before
 * the normal back handling runs.
 */
package com.zenretec.ui.cpucool;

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

/**
 * cpu降温 主界面
 */
public class CpuCoolActivity extends ImmersiveActivity {
    /**
     * Set from "coolClean" StatusInfo events and cleared by the ad callback; it decides whether a
     * back press shows the ad.
     */
    private boolean cleanFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_cpu_cool);
        EventBus.getDefault().register(this);

        float cutDownTemp = 0.0f;
        if (getIntent() != null) {
            // The default 0 tells CpuCoolFragment that no drop was supplied, so it picks a random
            // one.
            cutDownTemp = getIntent().getFloatExtra(CpuCoolFragment.KEY_CUT_DOWN_TEMP, 0f);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                CpuCoolFragment.newInstance(cutDownTemp)).commitAllowingStateLoss();
        AppSettings.recordCpuCleanPageEnterTime();
        CoreService.start(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        if (cleanFinished){
            // showAd is given a callback that clears the flag. super.onBackPressed below runs
            // straight away and does not wait for the ad.
            AdManager.getInstance().showAd("coolClean", () -> cleanFinished = false);
            StatisticSender.sendPropEvent(new StatEvent.Builder()
                    .setEventName("click")
                    .setType("coolClean")
                    .setPageName("cleanFinish")
                    .setPosition("back")
                    .build());
        }
        super.onBackPressed();
    }

    /**
     * Events with any other text are ignored; the enabled value is copied as it is, so a false
     * event also clears the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusInfo statusInfo) {
        if (statusInfo != null && "coolClean".equals(statusInfo.text)) {
            cleanFinished = statusInfo.enabled;
        }
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.color_00f2b0;
    }
}
