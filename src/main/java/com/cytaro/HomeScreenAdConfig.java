/*
 * Interstitial settings for the "cleanTab" scene, switched off by default. shouldShow adds two
 * gates to the usual switch, interval and count checks. The first is a stored first-open flag,
 * which reads true until consumed and blocks the evaluation that reads it. The second requires
 * UpdateUtils to report an update dialog pending. Each InterstitialAdManager load builds a new
 * instance, so firstOpenChecked starts false on every load.
 */
package com.cytaro;

import com.zenretec.ui.update.UpdateUtils;
import com.zenretec.util.PreferenceUtils;

public class HomeScreenAdConfig extends InterstitialAdConfig {
    public static final String SWITCH_KEY = "key_switch_home_screen_ad_screen";
    public static final String DEEP_LINK_KEY = "key_home_screen_ad_deep_link";
    public static final String LIMIT_TIMES_KEY = "key_switch_home_screen_ad_times";
    public static final String INTERVAL_DAY_KEY = "key_home_screen_ad_interval_day";
    public static final String FIRST_OPEN_KEY = "key_home_screen_ad_first_open";
    private static final String SHOW_TIMES_KEY = "key_home_screen_ad_show_times";
    private boolean firstOpenChecked = false;

    @Override
    public int getAdLimitShowTimes() {
        return 0;
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public boolean isSwitchDefaultON() {
        return false;
    }

    @Override
    public boolean shouldShow() {
        // consumeFirstOpen runs first so the stored flag is cleared on every evaluation, even when
        // a later check fails; placed after another check, the flag would stay set until that
        // check passed.
        return  !consumeFirstOpen() &&
                UpdateUtils.getInstance().isUpdateDialogPending() &&
                super.canShowSwitchOn() &&
                super.isOutOfIntervalDay() &&
                !super.isOutOfShowTimesLimit();
    }

    // 首次打开时不展示，并把首次打开标记清除
    private boolean consumeFirstOpen() {
        // Once a call has read the flag as true, this instance answers true again without touching
        // preferences, so it never shows.
        if (firstOpenChecked)
            return true;

        firstOpenChecked = PreferenceUtils.getBoolean(FIRST_OPEN_KEY, true);

        PreferenceUtils.putBoolean(FIRST_OPEN_KEY, false);
        return firstOpenChecked;
    }

    @Override
    protected String getPosition() {
        return "ScreenAds";
    }

    @Override
    protected String getPageName() {
        return "main";
    }

    @Override
    public String createDefDeepLink() {
        return "";
    }

    @Override
    public String getAdId() {
        return "YOUR_SCREEN_AD_ID";
    }

    @Override
    public String getAdSwitchKey() {
        return SWITCH_KEY;
    }

    @Override
    public String getAdIntervalDayKey() {
        return INTERVAL_DAY_KEY;
    }

    @Override
    public String getAdLimitTimesKey() {
        return LIMIT_TIMES_KEY;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return DEEP_LINK_KEY;
    }

    @Override
    public String getAdShowTimesKey() {
        return SHOW_TIMES_KEY;
    }
}
