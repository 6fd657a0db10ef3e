/*
 * Reward-ad settings for the end of the cleaning flow, built on RewardAdConfig's close event and
 * AdConfigBase's checks. The key getters hand the five constants below to the base class.
 * shouldShow passes only when the switch, interval and show-count checks all pass, with the count
 * limit set to 1.
 */
package com.cytaro;

public class CleanOverRewardAdConfig extends RewardAdConfig {
    public static final String SWITCH_KEY = "key_switch_clean_over_reward_ad";
    public static final String DEEP_LINK_KEY = "key_clean_over_reward_ad_deep_link";
    public static final String LIMIT_TIMES_KEY = "key_switch_clean_over_reward_ad_times";
    public static final String INTERVAL_DAY_KEY = "key_clean_over_reward_ad_interval_day";
    /**
     * Private while the other keys are public, so only getAdShowTimesKey exposes it.
     */
    private static final String SHOW_TIMES_KEY = "key_clean_over_reward_ad_show_times";

    @Override
    protected String getPosition() {
        return "backAD";
    }

    @Override
    protected String getPageName() {
        return "cleanFinish";
    }

    @Override
    public String createDefDeepLink() {
        return "mobads://com.speed.wclean:8888/deeplink?data={'action':'reward_video','adid':'YOUR_REWARD_AD_ID'}";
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
    public String getAdSwitchKey() {
        return SWITCH_KEY;
    }

    @Override
    public String getAdIntervalDayKey() {
        return INTERVAL_DAY_KEY;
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
    public int getAdLimitShowTimes() {
        return 1;
    }

    @Override
    public boolean shouldShow() {
        // Adds the isOutOfShowTimesLimit check that BaseAdConfig2.shouldShow leaves out; && stops
        // at the first check that fails.
        return super.canShowSwitchOn() &&
                super.isOutOfIntervalDay() &&
                !super.isOutOfShowTimesLimit();
    }
}
