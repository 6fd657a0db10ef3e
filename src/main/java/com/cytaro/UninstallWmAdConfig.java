/*
 * Sets up the banner ad in the uninstall pop-up: placement "bannerAD", scene "out", its ad id and
 * switch key, and a switch that is on by default.
 */
package com.cytaro;

public class UninstallWmAdConfig extends BaseAdConfig {

    public static final String SWITCH_KEY = "sp_uninstall_switch_wm_ad_pop_switch";

    @Override
    public boolean canShow() {
        return canShowSwitchOn();
    }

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
        return "10102701";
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
