/*
 * Sets up the banner native ad in the home-page detain dialog: placement "bannerAD", scene "main",
 * its ad id and switch key, and a switch that is on by default.
 */
package com.cytaro;

/**
 * canShow is inherited, so BaseAdConfig also runs isOutOfIntervalDay, here with an empty
 * interval-day key.
 */
public class HomeDetainDialogAdConfig extends BaseAdConfig {

    // ------------------ 首页detaindialog Banner原生广告 ------------------
    public static final String SWITCH_KEY = "key_switch_home_detaindialog_ne_ad";

    @Override
    protected String getAdPlacement() {
        return "bannerAD";
    }

    @Override
    protected String getAdScene() {
        return "main";
    }

    @Override
    public String getAdId() {
        return "10103001";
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
