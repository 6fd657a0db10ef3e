/*
 * Sets up the bottom banner on the phone-space page: placement "bottomAD", scene "main", its ad
 * id, switch key and interval-day key, and a switch that is on by default.
 */
package com.cytaro;

public class PhoneSpaceAdConfig extends BaseAdConfig {

    // ------------------ 手机空间底部Banner广告 ------------------
    public static final String SWITCH_KEY = "key_switch_phone_space_ne_ad";
    /**
     * canShow is inherited, so BaseAdConfig passes this key to isOutOfIntervalDay alongside the
     * switch check.
     */
    public static final String INTERVAL_DAY_KEY = "key_phone_space_ne_interval_day";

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
        return "10103801";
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
