/*
 * Sets up the lock-screen full-screen ad that FullScreenAdUtils.getConfig returns for
 * "lockscreen". It has placement "fullscreenAD", scene "out", a fixed default deep link, and keys
 * for the switch, stored deep link, interval day, limit and show count.
 */
package com.cytaro;

public class LockScreenAdConfig extends BaseFullScreenAdConfig {

    // ------------------ 锁屏广告展示 ------------------
    public static final String SWITCH_KEY = "sp_key_switch_lock_full_screen_ad_screen";
    public static final String DEEP_LINK_KEY = "sp_key_lock_full_screen_ad_deep_link";
    public static final String LIMIT_TIMES_KEY = "sp_key_switch_lock_full_screen_ad_times";
    public static final String INTERVAL_DAY_KEY = "sp_key_lock_full_screen_ad_interval_day";

    /**
     * Private, so other classes reach it only through getAdShowTimesKey.
     */
    private static final String SHOW_TIMES_KEY = "sp_key_lock_full_screen_ad_show_times";

    @Override
    public boolean canShow() {
        return canShowSwitchOn() && isOutOfIntervalDay() && !isOutOfShowTimesLimit();
    }

    @Override
    protected String getAdPlacement() {
        return "fullscreenAD";
    }

    @Override
    protected String getAdScene() {
        return "out";
    }

    @Override
    public String createDefDeepLink() {
        return "mobads://com.speed.wclean:8888/deeplink?data={'action':'native','module':'ad','adid':'10102501','uiStyle':'1'}";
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
    public int getAdLimitShowTimes() {
        return 0;
    }

    @Override
    public String getAdLimitTimesKey() {
        return LIMIT_TIMES_KEY;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return DEEP_LINK_KEY;
    }

    @Override
    public String getAdShowTimesKey() {
        return SHOW_TIMES_KEY;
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
