/*
 * Sets up the top video ad on the home page with the same shape as CleanMainTopAdConfig: placement
 * "clean", scene "main", and a gate of the switch plus a show-count limit. It has its own ad id
 * and keys.
 */
package com.cytaro;

public class CleanMainTopVideoAdConfig extends BaseAdConfig {
    // ------------------ 首页广告banner ------------------
    public static final String SWITCH_KEY = "key_switch_clean_main_top_video_ad";
    /**
     * Private, so code outside this class reaches it only through getAdShowTimesKey.
     */
    private static final String SHOW_TIMES_KEY = "key_switch_clean_main_top_video_ad_show_times";
    /**
     * This key differs from CleanMainTopAdConfig's limit key, so the two ads are limited under
     * separate keys.
     */
    public static final String LIMIT_TIMES_KEY = "key_clean_main_top_video_ad_times";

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
        return "10109401";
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
