package com.zenretec.ui.ads;

import com.cytaro.MoreTabRewardAdConfig;
import com.cytaro.RewardAdConfig;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.util.IntentUtils;

/**
 * Reward video entries: the config of an entry, and opening its ad through the ad deep link.
 */
public class AdManager3 {

    public static final int TYPE_MORE_TAB = 2;

    private static final AdManager3 INSTANCE = new AdManager3();

    public static AdManager3 getInstance() {
        return INSTANCE;
    }

    public static RewardAdConfig getAdConfig(int type, String from) {
        RewardAdConfig config = null;
        if (type == TYPE_MORE_TAB) {
            config = new MoreTabRewardAdConfig();
        }
        if (config != null) {
            config.setType(from);
        }
        return config;
    }

    /**
     * Opens the reward ad if its gate passes; the config's status listener hears onAdClose when
     * nothing was opened.
     */
    public void openAd(RewardAdConfig config) {
        if (config == null) {
            return;
        }
        if (config.shouldShow()
                && IntentUtils.openUri(AppActivityTracker.getContext(), config.getAdDeepLink())) {
            config.updateScreenShowTimes();
            StatEvent showEvent = config.getShowEvent();
            if (showEvent != null) {
                StatisticSender.sendPropEvent(showEvent);
            }
        } else if (config.statusListener != null) {
            config.statusListener.onAdClose();
        }
    }
}
