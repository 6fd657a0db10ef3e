/*
 * Clean-finished page full-screen video slot, created for CLEAN_TYPE_CLEAN with placement "clean".
 * It differs from OtherCleanOverAd only in its preference keys. Both report position "cleanFinish"
 * and placement "backFullAD", default to one show and share the same default deep link, so
 * statistics from the two slots carry identical page and position values.
 */
package com.zenretec.ui.ads.fullscreenvideoad;

/**
 * 清理完成页_全屏视频广告
 */
public class CleanOverAd extends BaseFullScreenAd {
    public static final String SWITCH_KEY = "sp_key_switch_clean_over_full_screen_video_ad";
    public static final String DEEPLINK_KEY = "sp_key_clean_over_full_screen_video_ad_deep_link";
    public static final String TIMES_LIMIT_KEY = "sp_key_switch_clean_over_full_screen_video_ad_times";
    public static final String INTERVAL_DAY_KEY = "sp_key_clean_over_full_screen_video_ad_interval_day";
    private static final String SHOW_TIMES_KEY = "sp_key_clean_over_full_screen_video_ad_showed_times";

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
        // Default limit of one show, consulted with TIMES_LIMIT_KEY by isOutOfShowTimesLimit
        // inside isAvailable.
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
        return "backFullAD";
    }

    @Override
    public boolean isAvailable() {
        // All three base-class checks must agree before FullScreenVideoAdUtils.showAd opens the
        // deep link.
        return canShowSwitchOn() && isOutOfIntervalDay() && !isOutOfShowTimesLimit();
    }

    @Override
    public String getAdSwitchKey() {
        return SWITCH_KEY;
    }

    @Override
    public String createDefDeepLink() {
        String deepLink = "mobads://com.speed.wclean:8888/deeplink?data={'action':'fullScreen_video','adId':'101035','orientation':1}";
        return deepLink;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return DEEPLINK_KEY;
    }

}
