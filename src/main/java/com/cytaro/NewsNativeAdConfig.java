/*
 * Native-ad settings for position "renderingAD" on page "cleanFinish". The class inherits
 * BaseAdConfig2's shouldShow, so only the switch and interval-day checks apply. The limit,
 * deep-link and show-times keys are null, and the inherited default deep link is null too.
 */
package com.cytaro;

public class NewsNativeAdConfig extends BaseAdConfig2 {
    public static final String SWITCH_KEY = "key_switch_other_clean_over_news_native_ad";
    public static final String INTERVAL_DAY_KEY = "key_other_clean_over_news_native_ad_interval_day";

    @Override
    protected String getPosition() {
        return "renderingAD";
    }

    @Override
    protected String getPageName() {
        return "cleanFinish";
    }

    /**
     * getAdShowDeepLinkKey below returns null, which leaves this id as the only ad identifier the
     * class supplies.
     */
    @Override
    public String getAdId() {
        return "YOUR_NATIVE_AD_ID";
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public boolean isSwitchDefaultON() {
        return true;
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
}
