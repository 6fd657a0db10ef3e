/*
 * Full-screen charging page that can show above the lock screen and wake the display.
 * startIfAvailable gates the launch on settings and on a static running flag that onCreate sets
 * and onDestroy clears, so it starts at most one instance at a time. The page reads the current
 * battery level once from the sticky battery broadcast, then updates state and level from
 * ModeHolder events on the main thread, between EventBus registration in onCreate and
 * unregistration in onDestroy. Closing reports a click, shows a full-screen ad when one can be
 * created, and finishes.
 */
package com.zenretec.ui.power.charging;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytaro.ModeHolder;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.ads.AdLoader;
import com.zenretec.ui.ads.fullscreenvideoad.BaseFullScreenAd;
import com.zenretec.ui.ads.fullscreenvideoad.FullScreenVideoAdUtils;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.util.AppSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充电保护页: opened by PowerBroadcastReceiver when the charger is plugged in. Shows the battery
 * level and charging state it hears as ModeHolder events, and the "out" banner ad; closing it
 * shows the charging full-screen ad.
 */
public class ChargingProtectionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so every instance shares it and it lasts as long as the process; a new process
     * starts with it false.
     */
    private static boolean running;

    private TextView tvLevel;
    private TextView tvState;

    /**
     * Opens the page from any context (a receiver's too) when the cloud and local switches are on,
     * the active days since the first launch have passed and the page is not already showing.
     */
    public static void startIfAvailable(Context context) {
        // Example: with an interval of 3 days, day 3 since first launch still returns here, while
        // day 4 opens the page.
        if (context == null || running
                || !AppSettings.isChargingProtectionCloudSwitch()
                || !AppSettings.isChargingProtectionLocalSwitch()
                || AppSettings.getDaysSinceFirstLaunch() <= AppSettings.getChargingProtectionIntervalDay()) {
            return;
        }
        Intent intent = new Intent(context, ChargingProtectionActivity.class);
        // Required because the context may be a receiver's or the application's rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isAlreadyRunning() {
        return running;
    }

    /**
     * The settings row stays hidden until the page has been shown once.
     */
    public static boolean isSettingItemHidden() {
        return !AppSettings.isChargingProtectionPageShowed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_charging_protection);
        running = true;
        AppSettings.setChargingProtectionPageShowed(true);
        tvLevel = findViewById(R.id.tv_battery_level);
        tvState = findViewById(R.id.tv_charging_state);
        findViewAndBindClick(R.id.iv_close, this);
        // A null receiver registers nothing and only returns the last sticky battery intent, or
        // null if there is none.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            if (scale > 0) {
                // Multiplies before dividing so integer math keeps the percentage, e.g. level 45
                // of scale 50 gives 90; a scale of 0 is skipped to avoid dividing by zero.
                showLevel(100 * battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / scale);
            }
        }
        // Assumes charging at open; a later ModeHolder event corrects it.
        tvState.setText(R.string.charging_state_charging);
        EventBus.getDefault().register(this);
        AdLoader.loadAd((FrameLayout) findViewById(R.id.fl_ad_container), this, "out", null);
        StatisticSender.sendPropEventBasic("show", "charging", "out");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModeChanged(ModeHolder holder) {
        if (holder.mode == ModeHolder.MODE_FIRST) {
            tvState.setText(R.string.charging_state_charging);
        } else if (holder.mode == ModeHolder.MODE_SECOND) {
            tvState.setText(R.string.charging_state_unplugged);
        } else if (holder.mode == ModeHolder.MODE_THIRD) {
            showLevel(holder.extra);
        }
    }

    private void showLevel(int level) {
        tvLevel.setText(getString(R.string.charging_level, level));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            StatisticSender.sendPropEventBasic("click", "charging", "out");
            BaseFullScreenAd ad = FullScreenVideoAdUtils.createAd(FullScreenVideoAdUtils.CLEAN_TYPE_LOCK, "charging");
            if (ad != null) {
                FullScreenVideoAdUtils.getInstance().showAd(ad);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared here so startIfAvailable can open the page again.
        running = false;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
