/*
 * Clean-tab floating ad config: it gives the switch and interval-day keys, defaults the switch on
 * with a zero interval, and returns empty source and position. Display still follows the base
 * switch-and-interval check.
 */
package com.cytaro;

public class CleanTabFloatAdConfig extends BaseCleanTabAdConfig {

    /**
     * 清理tab悬浮广告开关 sp key
     */
    public static final String CLEAN_TAB_FLOAT_AD_SWITCH_KEY = "key_switch_clean_tab_float_ad";

    /**
     * Returned by getAdIntervalDayKey; unlike the full-screen keys it has no sp_key prefix.
     */
    public static final String CLEAN_TAB_FLOAT_AD_INTERVAL_KEY = "key_clean_tab_float_ad_interval_day";

    @Override
    public String getAdSwitchKey() {
        return CLEAN_TAB_FLOAT_AD_SWITCH_KEY;
    }

    @Override
    public String getAdIntervalDayKey() {
        return CLEAN_TAB_FLOAT_AD_INTERVAL_KEY;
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
    protected String getAdSource() {
        return "";
    }

    @Override
    protected String getAdPosition() {
        return "";
    }
}
