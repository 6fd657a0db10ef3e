/*
 * Interstitial settings for the "clean" scene. InterstitialAdManager.createAdForScene builds a
 * fresh instance for each load and asks shouldShow before anything is requested. The key getters
 * return keys distinct from OtherCleanScreenAdConfig's, although both report position "cleaningAD"
 * on page "cleaning".
 */
package com.cytaro;

public class CleanScreenAdConfig extends InterstitialAdConfig {
    public static final String SWITCH_KEY = "key_switch_clean_screen_ad_screen";
    public static final String DEEP_LINK_KEY = "key_clean_screen_ad_deep_link";
    public static final String LIMIT_TIMES_KEY = "key_switch_clean_screen_ad_times";
    public static final String INTERVAL_DAY_KEY = "key_clean_screen_ad_interval_day";
    private static final String SHOW_TIMES_KEY = "key_clean_screen_ad_show_times";


    @Override
    protected String getPosition() {
        return "cleaningAD";
    }

    @Override
    protected String getPageName() {
        return "cleaning";
    }

    @Override
    public String getAdId() {
        // InterstitialAdManager passes this as the ad-sense id when the config has no deep link.
        return "YOUR_SCREEN_AD_ID";
    }

    @Override
    public boolean isSwitchDefaultON() {
        return true;
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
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
    public int getAdLimitShowTimes() {
        // Returns 0 where the reward configs return 1; shouldShow still runs
        // isOutOfShowTimesLimit, and InterstitialAdManager raises the count through
        // updateScreenShowTimes when the ad appears.
        return 0;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return DEEP_LINK_KEY;
    }

    @Override
    public String getAdShowTimesKey() {
        return SHOW_TIMES_KEY;
    }

    @Override
    public boolean shouldShow() {
        return super.canShowSwitchOn() &&
                super.isOutOfIntervalDay() &&
                !super.isOutOfShowTimesLimit();
    }
}
