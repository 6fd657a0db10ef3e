/*
 * Home pause-page full-screen video slot, created for CLEAN_TYPE_CLEAN with placement "pop-up".
 * Unlike the other slots, its switch is off by default. It also stores a pause duration in
 * preferences: setPauseTime takes seconds and saves milliseconds, and getPauseTime reads them back
 * with a 15-second default.
 */
package com.zenretec.ui.ads.fullscreenvideoad;

import com.zenretec.util.PreferenceUtils;

/**
 * 主页_暂停(暂离)页_全屏广告
 */
public class HomePauseScreenAd extends BaseFullScreenAd {
    public static final String SWITCH_KEY = "key_home_pause_screen_video_ad_switch";
    public static final String INTERVAL_DAY_KEY = "key_home_pause_screen_video_ad_interval_day";
    public static final String TIMES_LIMIT_KEY = "key_home_pause_screen_video_ad_times_limit";
    public static final String DEEPLINK_KEY = "key_home_pause_screen_video_ad_deep_link";
    private static final String PAUSE_TIME_KEY = "key_home_pause_screen_video_ad_pause_time";
    private static final String SHOW_TIMES_KEY = "key_home_pause_screen_video_ad_show_times";

    @Override
    protected String getPosition() {
        return "main";
    }

    @Override
    public boolean isSwitchDefaultON() {
        // The only slot in this package whose switch defaults to off.
        return false;
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public int getAdLimitShowTimes() {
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
        return "fullscreenAD";
    }

    @Override
    public boolean isAvailable() {
        return canShowSwitchOn() && isOutOfIntervalDay() && !isOutOfShowTimesLimit();
    }

    @Override
    public String getAdSwitchKey() {
        return SWITCH_KEY;
    }

    @Override
    public String getAdId() {
        // Returns the same empty id as the base class.
        return "";
    }

    @Override
    public String createDefDeepLink() {
        String deepLink = "mobads://com.speed.wclean:8888/deeplink?data={'action':'fullScreen_video','adId':'101037','orientation':1}";
        return deepLink;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return DEEPLINK_KEY;
    }

    /**
     * 设置暂离时间：pauseTime 单位为秒，-3 和 0 不保存
     */
    public static void setPauseTime(int pauseTime) {
        // Values -3 and 0 leave the stored time unchanged; any other value, negative included, is
        // saved. Example: 20 is stored as 20 * 1000L = 20000 ms, and the long factor keeps large
        // inputs from overflowing int.
        if (pauseTime == -3 || pauseTime == 0) {

        } else {
            PreferenceUtils.putValue(PAUSE_TIME_KEY, pauseTime * 1000L);
        }
    }

    /**
     * 获取暂离时间：单位毫秒，默认15秒
     */
    public static long getPauseTime() {
        // Returns 15000 until setPauseTime has stored a value.
        return PreferenceUtils.getValue(PAUSE_TIME_KEY, 15 * 1000L);
    }
}
