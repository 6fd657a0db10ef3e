/*
 * Reward-ad settings for position "midAD3" on page "main" that keep only the switch and
 * interval-day gates. The limit and show-times keys are null, the limit is zero, and there is no
 * isOutOfShowTimesLimit check, so shouldShow does not depend on how often the ad has been shown.
 */
package com.cytaro;

import com.zenretec.library.util.statistic.StatEvent;

public class MoreTabRewardAdConfig extends RewardAdConfig {
    public static final String SWITCH_KEY = "key_switch_more_tab_reward_ad";
    public static final String INTERVAL_DAY_KEY = "key_more_tab_reward_ad_interval_day";
    public static final String DEEP_LINK_KEY = "key_more_tab_reward_ad_deep_link";

    @Override
    protected String getPosition() {
        return "midAD3";
    }

    @Override
    protected String getPageName() {
        return "main";
    }

    @Override
    public String createDefDeepLink() {
        return "mobads://com.speed.wclean:8888/deeplink?data={'action':'reward_video','adid':'YOUR_MORE_TAB_REWARD_AD_ID'}";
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
    public String getAdSwitchKey() {
        return SWITCH_KEY;
    }

    @Override
    public String getAdIntervalDayKey() {
        return INTERVAL_DAY_KEY;
    }

    /**
     * Null like getAdShowTimesKey; shouldShow skips isOutOfShowTimesLimit to match.
     */
    @Override
    public String getAdLimitTimesKey() {
        return null;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return DEEP_LINK_KEY;
    }

    @Override
    public String getAdShowTimesKey() {
        return null;
    }

    @Override
    public boolean shouldShow() {
        return super.canShowSwitchOn() &&
                super.isOutOfIntervalDay();
    }

    /**
     * Both event getters return null, so this config supplies no click or show event; the close
     * event from RewardAdConfig is still built.
     */
    @Override
    public StatEvent getClickEvent() {
        return null;
    }

    @Override
    public StatEvent getShowEvent() {
        return null;
    }
}
