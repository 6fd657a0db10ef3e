/*
 * Sets up the ad on the clean-finished page. Placement "unionAD", scene "cleanFinish" and a
 * canShow of switch plus interval day all come from BaseAdConfig.
 */
package com.cytaro;

public class CleanOverAdConfig extends BaseAdConfig {

    public static final String SWITCH_KEY = "key_switch_clean_over_ne_ad";
    public static final String INTERVAL_DAY_KEY = "key_clean_over_ne_interval_day";

    @Override
    public String getAdId() {
        return "10103301";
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
    public String getAdSwitchKey() {
        return SWITCH_KEY;
    }

    @Override
    public boolean isSwitchDefaultON() {
        return true;
    }
}
