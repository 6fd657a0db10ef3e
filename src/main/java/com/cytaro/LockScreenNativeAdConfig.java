/*
 * Sets up the lock-screen feed banner: placement "bannerAD", scene "out", its ad id and switch
 * key, and a switch that is on by default.
 */
package com.cytaro;

/**
 * Keeps the inherited canShow, so the interval-day check also runs, with an empty key.
 */
public class LockScreenNativeAdConfig extends BaseAdConfig {

    // ------------------ 锁屏信息流 ------------------
    public static final String SWITCH_KEY = "key_switch_lock_screen_ne_ad";

    @Override
    protected String getAdPlacement() {
        return "bannerAD";
    }

    @Override
    protected String getAdScene() {
        return "out";
    }

    @Override
    public String getAdId() {
        return "10102401";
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
