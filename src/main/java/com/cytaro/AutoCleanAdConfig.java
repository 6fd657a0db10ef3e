/*
 * Sets up the auto-clean ad for BaseAdConfig: placement "clean", scene "main", its ad id and
 * switch key, and a switch that is on by default.
 */
package com.cytaro;

public class AutoCleanAdConfig extends BaseAdConfig {

    public static final String SWITCH_KEY = "key_switch_auto_clean_ad";

    @Override
    public boolean canShow() {
        return canShowSwitchOn();
    }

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
        return "10098301";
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
