/*
 * Sets up the auto-clean video ad with placement "clean", scene "main", its own ad id and switch
 * key, and a switch that is on by default.
 */
package com.cytaro;

/**
 * canShow is not overridden, so BaseAdConfig's rule applies: the switch must be on and
 * isOutOfIntervalDay must pass, here with an empty interval-day key.
 */
public class AutoCleanVideoAdConfig extends BaseAdConfig {

    public static final String SWITCH_KEY = "key_switch_auto_clean_video_ad";

    @Override
    protected String getAdPlacement() {
        return "clean";
    }

    @Override
    protected String getAdScene() {
        return "main";
    }

    @Override
    public String getAdId() {
        return "10109601";
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public String getAdIntervalDayKey() {
        return "";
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
