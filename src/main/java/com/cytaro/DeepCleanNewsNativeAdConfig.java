/*
 * Sets up the native feed ad shown after a deep clean. It matches CleanOverNewsNativeAdConfig in
 * ad id, placement "renderingAD" and scene "cleanFinish", and differs only in its switch and
 * interval-day keys.
 */
package com.cytaro;

/**
 * Derives from BaseAdConfig2, so canShow is defined there; the three keys further down are
 * returned as null.
 */
public class DeepCleanNewsNativeAdConfig extends BaseAdConfig2 {

    public static final String SWITCH_KEY = "key_switch_deep_clean_news_native_ad";
    public static final String INTERVAL_DAY_KEY = "key_deep_clean_news_native_ad_interval_day";

    @Override
    protected String getAdPlacement() {
        return "renderingAD";
    }

    @Override
    protected String getAdScene() {
        return "cleanFinish";
    }

    @Override
    public String getAdId() {
        return "10074901";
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
