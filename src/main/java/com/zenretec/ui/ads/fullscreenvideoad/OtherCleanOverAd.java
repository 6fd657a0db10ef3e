/*
 * Full-screen video slot for the other clean-finished pages, created for CLEAN_TYPE_CLEAN with
 * eight placements such as "speedUp", "appClean" or "virus". One set of preference keys for
 * switch, limit, interval and show count is therefore shared by all eight of those features.
 */
package com.zenretec.ui.ads.fullscreenvideoad;

/**
 * 清理完成页：其他清理场景(速度提升，应用清理，视频清理，降温，耗电管理，通知栏清理，图片清理，病毒查杀)_全屏视频广告
 */
public class OtherCleanOverAd extends BaseFullScreenAd {
    public static final String SWITCH_KEY = "sp_key_switch_other_clean_over_full_screen_video_ad";
    public static final String DEEPLINK_KEY = "sp_key_other_clean_over_full_screen_video_ad_deep_link";
    public static final String TIMES_LIMIT_KEY = "sp_key_switch_other_clean_over_full_screen_video_ad_times";
    public static final String INTERVAL_DAY_KEY = "sp_key_other_clean_over_full_screen_video_ad_interval_day";
    private static final String SHOW_TIMES_KEY = "sp_key_other_clean_over_full_screen_video_ad_show_times";

    @Override
    protected String getPosition() {
        return "cleanFinish";
    }

    @Override
    public boolean isSwitchDefaultON() {
        return true;
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public int getAdLimitShowTimes() {
        // Default limit of one show; all eight features read the same SHOW_TIMES_KEY when this
        // limit is checked.
        return 1;
    }

    @Override
    public String getAdLimitTimesKey() {
        return TIMES_LIMIT_KEY;
    }

    @Override
    public String getAdIntervalDayKey() {
        return INTERVAL_DAY_KEY;
    }

    @Override
    public String getAdShowTimesKey() {
        return SHOW_TIMES_KEY;
    }

    @Override
    protected String getPlacement() {
        // Same page and placement values as CleanOverAd, so statistic events from the two slots
        // look alike.
        return "backFullAD";
    }

    @Override
    public boolean isAvailable() {
        // Availability combines the switch, interval-day and show-limit checks of AdConfigBase
        // over the keys above.
        return canShowSwitchOn() && isOutOfIntervalDay() && !isOutOfShowTimesLimit();
    }

    @Override
    public String getAdSwitchKey() {
        return SWITCH_KEY;
    }

    @Override
    public String createDefDeepLink() {
        // Same default deep link as CleanOverAd; only the preference keys differ between the two.
        String deepLink = "mobads://com.speed.wclean:8888/deeplink?data={'action':'fullScreen_video','adId':'101035','orientation':1}";
        return deepLink;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return DEEPLINK_KEY;
    }

}
