/*
 * Sets up the bottom video ad on the clean page. It uses the same "bottomAD" and "main" pair as
 * CleanAdConfig, but with its own ad id, switch key and interval-day key.
 */
package com.cytaro;

/**
 * Keeps BaseAdConfig.canShow, so both the switch and isOutOfIntervalDay, read through
 * INTERVAL_DAY_KEY, must pass.
 */
public class CleanBottomVideoAdConfig extends BaseAdConfig {

    public static final String SWITCH_KEY = "key_switch_clean_bottom_video_ne_ad";
    public static final String INTERVAL_DAY_KEY = "key_clean_bottom_video_ne_ad_interval_day";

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
        return "10109301";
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
