/*
 * Splash-screen settings for position "startPageAD" on page "startPage", extending AdConfigBase
 * directly rather than a shared base. shouldShow requires the switch, interval-day and show-times
 * checks to pass. The default deep link and the ad id are both null.
 */
package com.cytaro;

import com.zenretec.ui.ads.AdConfig;
import com.zenretec.ui.ads.AdConfigBase;

public class SplashAdConfig extends AdConfigBase implements AdConfig {
    public static final String SWITCH_KEY = "key_switch_splash_ad";
    public static final String DEEP_LINK_KEY = "key_splash_ad_deep_link";
    public static final String LIMIT_TIMES_KEY = "key_switch_splash_ad_times";
    public static final String INTERVAL_DAY_KEY = "key_splash_ad_interval_day";
    private static final String SHOW_TIMES_KEY = "key_splash_ad_show_times";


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
        return true;//广告开关，默认开启
    }

    @Override
    public boolean shouldShow() {
        // Differs from BaseAdConfig2.shouldShow only in also requiring isOutOfShowTimesLimit to be
        // false.
        return super.canShowSwitchOn() &&
                super.isOutOfIntervalDay() &&
                !super.isOutOfShowTimesLimit();
    }

    /**
     * Returns this instance, as every config base here does.
     */
    @Override
    protected AdConfig getAdConfig() {
        return this;
    }

    @Override
    protected String getPosition() {
        return "startPageAD";
    }

    @Override
    protected String getPageName() {
        return "startPage";
    }

    @Override
    public String createDefDeepLink() {
        return null;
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

    /**
     * Null, like the default deep link; unlike the InterstitialAdConfig subclasses, this class
     * gives no ad id.
     */
    @Override
    public String getAdId() {
        return null;
    }
}
