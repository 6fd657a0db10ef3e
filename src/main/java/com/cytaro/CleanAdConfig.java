/*
 * Sets up the bottom banner on the clean page: placement "bottomAD", scene "main", its own switch
 * and interval-day keys, and a switch that is on by default.
 */
package com.cytaro;

public class CleanAdConfig extends BaseAdConfig {

    // ------------------ 清理页尾部Banner ------------------
    public static final String SWITCH_KEY = "key_switch_clean_ne_ad";
    /**
     * canShow is inherited, so BaseAdConfig reads this key through getAdIntervalDayKey when it
     * calls isOutOfIntervalDay.
     */
    public static final String INTERVAL_DAY_KEY = "key_clean_ne_interval_day";

    @Override
    protected String getAdPlacement() {
        return "bottomAD";
    }

    @Override
    protected String getAdScene() {
        return "main";
    }

    @Override
    public String getAdId() {
        return "10103101";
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
