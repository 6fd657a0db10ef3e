/*
 * Charging screensaver full-screen video slot, created by FullScreenVideoAdUtils for
 * CLEAN_TYPE_LOCK with placement "charging". It supplies preference keys for its switch, deep
 * link, times limit, interval day and show count. Its switch is on by default, its interval and
 * limit defaults are 0, and its statistic events report position "out" with placement
 * "fullscreen".
 */
package com.zenretec.ui.ads.fullscreenvideoad;

/**
 * 充电屏保_全屏视频广告
 */
public class ChargingProtectionAd extends BaseFullScreenAd {
    public static final String SWITCH_KEY = "sp_key_switch_charging_protection_full_screen_video_ad_screen";
    public static final String DEEPLINK_KEY = "sp_key_charging_protection_full_screen_video_ad_deep_link";
    public static final String TIMES_LIMIT_KEY = "sp_key_switch_charging_protection_full_screen_video_ad_times";
    public static final String INTERVAL_DAY_KEY = "sp_key_charging_protection_full_screen_video_ad_interval_day";
    /**
     * Private, unlike the other keys, so it is reached only through getAdShowTimesKey.
     */
    private static final String SHOW_TIMES_KEY = "sp_key_charging_protection_full_screen_video_ad_show_times";
    @Override
    protected String getPosition() {
        return "out";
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
        // Default limit of 0 shows, read together with TIMES_LIMIT_KEY by the base class's
        // isOutOfShowTimesLimit.
        return 0;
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
        return "fullscreen";
    }

    @Override
    public String getAdSwitchKey() {
        return SWITCH_KEY;
    }

    @Override
    public String createDefDeepLink() {
        String deepLink = "mobads://com.speed.wclean:8888/deeplink?data={'action':'fullScreen_video','adId':'101092','orientation':1}";
        return deepLink;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return DEEPLINK_KEY;
    }

    @Override
    public boolean isAvailable() {
        // Needs the switch on, the interval check passed and the show limit not reached, all
        // judged by AdConfigBase from this class's keys and defaults.
        return canShowSwitchOn() && isOutOfIntervalDay() && !isOutOfShowTimesLimit();
    }
}
