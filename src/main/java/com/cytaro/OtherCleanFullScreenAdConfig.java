/*
 * Full-screen ad config for the other-clean case: it supplies its own preference keys for switch,
 * show count, count limit, deep link and interval day. It defaults the switch on, with a zero
 * interval and a zero limit. It shows an ad only when the switch is on, the interval has passed
 * and the show count is within its limit.
 */
package com.cytaro;

public class OtherCleanFullScreenAdConfig extends BaseFullScreenAdConfig {

    /**
     * 其他清理全屏开关 sp key
     */
    public static final String OTHER_CLEAN_FULL_SCREEN_SWITCH_KEY =
            "sp_key_switch_other_clean_full_screen_ad_screen";

    /**
     * 其他清理全屏深度链接 sp key
     */
    public static final String OTHER_CLEAN_FULL_SCREEN_DEEP_LINK_KEY =
            "sp_key_other_clean_full_screen_ad_deep_link";

    /**
     * 其他清理全屏广告展示次数限制 key
     */
    public static final String OTHER_CLEAN_FULL_SCREEN_LIMIT_TIMES_KEY =
            "sp_key_switch_other_clean_full_screen_ad_times";

    /**
     * 其他清理全屏广告展示次数 key
     */
    private static final String OTHER_CLEAN_FULL_SCREEN_SHOW_TIMES_KEY =
            "sp_key_other_clean_full_screen_ad_show_times";

    /**
     * Interval-day key handed out through getAdIntervalDayKey; public like the switch, deep-link
     * and limit keys.
     */
    public static final String OTHER_CLEAN_FULL_SCREEN_INTERVAL_DAY_KEY =
            "sp_key_other_clean_full_screen_ad_interval_day";

    @Override
    public String getAdSwitchKey() {
        return OTHER_CLEAN_FULL_SCREEN_SWITCH_KEY;
    }

    /**
     * The show-count key is private, so outside code reaches it only through this getter.
     */
    @Override
    public String getAdShowTimesKey() {
        return OTHER_CLEAN_FULL_SCREEN_SHOW_TIMES_KEY;
    }

    @Override
    public String getAdLimitTimesKey() {
        return OTHER_CLEAN_FULL_SCREEN_LIMIT_TIMES_KEY;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return OTHER_CLEAN_FULL_SCREEN_DEEP_LINK_KEY;
    }

    @Override
    public String getAdIntervalDayKey() {
        return OTHER_CLEAN_FULL_SCREEN_INTERVAL_DAY_KEY;
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public boolean isSwitchDefaultON() {
        return true;
    }

    @Override
    public int getAdLimitShowTimes() {
        return 0;
    }

    /**
     * Source and position match CleanFullScreenAdConfig, so close statistics from
     * buildCloseStatistic carry the same page name and position for both, though every preference
     * key differs.
     */
    @Override
    protected String getAdSource() {
        return "cleaning";
    }

    @Override
    protected String getAdPosition() {
        return "cleaningFullAD";
    }

    /**
     * 是否需要展示广告，需要同时满足条件：
     * 1.开关打开；
     * 2.距离上次展示超过间隔天数；
     * 3.展示次数在上限之内。
     */
    @Override
    public boolean shouldShowAd() {
        return canShowSwitchOn()
                && isOutOfIntervalDay()
                && !isOutOfShowTimesLimit();
    }

    /**
     * Fixed default deep link, the same literal returned by the charging and clean configs.
     */
    @Override
    public String createDefDeepLink() {
        return "mobads://com.speed.wclean:8888/deeplink?data={'action':'native','module':'ad','adid':'10103201','uiStyle':'1'}";
    }

}
