/*
 * Lock-screen app-lock full-screen video slot, created for CLEAN_TYPE_LOCK with placement
 * "applock". It has fixed switch and deep-link keys and its switch is on by default. Its interval,
 * limit and show-count keys are empty strings with zero defaults, so availability rests on how the
 * base-class checks treat those values.
 */
package com.zenretec.ui.ads.fullscreenvideoad;

/**
 * 锁屏-应用锁  全屏视频广告
 */
public class CamouflageLockAd extends BaseFullScreenAd {
    public static final String SWITCH_KEY = "key_switch_camouflage_lock_full_screen_video_ad";
    public static final String DEEPLINK_KEY = "key_deeplink_camouflage_lock_full_screen_video_ad";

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
        return 0;
    }

    @Override
    public String getAdLimitTimesKey() {
        return "";
    }

    @Override
    public String getAdIntervalDayKey() {
        return "";
    }

    @Override
    public String getAdShowTimesKey() {
        return "";
    }

    @Override
    protected String getPlacement() {
        return "failad";
    }

    @Override
    public boolean isAvailable() {
        // True only when canShowSwitchOn and isOutOfIntervalDay both hold and
        // isOutOfShowTimesLimit does not; all three are evaluated in AdConfigBase using the keys
        // and defaults above.
        return canShowSwitchOn() && isOutOfIntervalDay() && !isOutOfShowTimesLimit();
    }

    @Override
    public String getAdSwitchKey() {
        return SWITCH_KEY;
    }

    @Override
    public String createDefDeepLink() {
        // Default deep link for this slot, carrying the fullScreen_video action, its ad id and
        // orientation 1 in the data parameter.
        String deepLink = "mobads://com.speed.wclean:8888/deeplink?data={'action':'fullScreen_video','adId':'101036','orientation':1}";
        return deepLink;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return DEEPLINK_KEY;
    }
}
