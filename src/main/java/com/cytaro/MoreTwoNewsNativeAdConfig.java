/*
 * Sets up the second extra native news slot: placement "midAD2", scene "main", its own ad id,
 * switch key and interval-day key, and a switch that is on by default.
 */
package com.cytaro;

/**
 * Built on BaseAdConfig2, which defines canShow; the limit-times, deep-link and show-times keys
 * are returned as null further down.
 */
public class MoreTwoNewsNativeAdConfig extends BaseAdConfig2 {

    public static final String SWITCH_KEY = "key_switch_more_two_news_native_ad";
    /**
     * Separate from MoreOneNewsNativeAdConfig's keys, so the two slots do not share a switch or
     * interval setting.
     */
    public static final String INTERVAL_DAY_KEY = "key_deep_more_two_native_ad_interval_day";

    @Override
    protected String getAdPlacement() {
        return "midAD2";
    }

    @Override
    protected String getAdScene() {
        return "main";
    }

    @Override
    public String getAdId() {
        return "10104302";
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public String getAdIntervalDayKey() {
        return INTERVAL_DAY_KEY;
    }

    @Override
    public String getAdLimitTimesKey() {
        return null;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return null;
    }

    @Override
    public String getAdShowTimesKey() {
        return null;
    }

    @Override
    public String getAdSwitchKey() {
        return SWITCH_KEY;
    }

    @Override
    public boolean isSwitchDefaultON() {
        return true;
    }
}
