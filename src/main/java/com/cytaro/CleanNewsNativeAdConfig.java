/*
 * Sets up the native news ad in the clean flow: placement "midAD", scene "main", its ad id, switch
 * key and interval-day key, and a switch that is on by default.
 */
package com.cytaro;

/**
 * Built on BaseAdConfig2 rather than BaseAdConfig, so canShow and any other defaults come from
 * that class. This class returns null for the limit-times, deep-link and show-times keys.
 */
public class CleanNewsNativeAdConfig extends BaseAdConfig2 {

    public static final String SWITCH_KEY = "key_switch_clean_news_native_ad";
    public static final String INTERVAL_DAY_KEY = "key_clean_news_native_ad_interval_day";

    @Override
    protected String getAdPlacement() {
        return "midAD";
    }

    @Override
    protected String getAdScene() {
        return "main";
    }

    @Override
    public String getAdId() {
        return "10104201";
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
