/*
 * Sets up the native feed ad on the clean-finished page: placement "renderingAD", scene
 * "cleanFinish", a switch that is on by default, and its own interval-day key. It returns null for
 * the show-count, limit and deep-link keys.
 */
package com.cytaro;

/**
 * Extends BaseAdConfig2, so the show rule is defined in that class rather than here.
 */
public class CleanOverNewsNativeAdConfig extends BaseAdConfig2 {

    // ------------------ 清理完成页Native原生信息流广告 ------------------
    public static final String SWITCH_KEY = "key_switch_clean_over_news_native_ad";
    public static final String INTERVAL_DAY_KEY = "key_clean_over_news_native_ad_interval_day";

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
