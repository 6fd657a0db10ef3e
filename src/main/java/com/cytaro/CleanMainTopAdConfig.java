/*
 * Sets up the top banner on the home page: placement "clean" and scene "main". Its gate pairs the
 * switch, which is on by default, with a show-count limit in place of the interval-day check. The
 * count and limit keys reach the base through getAdShowTimesKey and getAdLimitTimesKey, which
 * BaseAdConfig would otherwise return as null.
 */
package com.cytaro;

public class CleanMainTopAdConfig extends BaseAdConfig {

    // ------------------ 首页顶部banner广告 ------------------
    public static final String SWITCH_KEY = "key_switch_clean_main_top_ad";
    /**
     * This show-count key is public here, while CleanMainTopVideoAdConfig keeps its matching key
     * private.
     */
    public static final String SHOW_TIMES_KEY = "key_switch_clean_main_top_ad_show_times";
    public static final String LIMIT_TIMES_KEY = "key_switch_clean_main_top_ad_times";

    @Override
    public boolean canShow() {
        return canShowSwitchOn() && !isOutOfShowTimesLimit();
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
        return "10102601";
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
    public int getAdLimitShowTimes() {
        return 0;
    }

    @Override
    public String getAdLimitTimesKey() {
        return LIMIT_TIMES_KEY;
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
