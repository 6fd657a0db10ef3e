/*
 * Base for reward-ad configs: holds an AdStatusListener that the caller sets, builds a close event
 * from type, page name and position, and supplies a null ad id.
 */
package com.cytaro;

import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.ui.ads.AdConfig;
import com.zenretec.ui.ads.AdConfigBase;
import com.zenretec.ui.ads.AdStatusListener;

public abstract class RewardAdConfig extends AdConfigBase implements AdConfig {

    /**
     * 状态回调
     */
    public AdStatusListener statusListener;

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setAdStatusListener(AdStatusListener l) {
        this.statusListener = l;
    }

    public StatEvent createCloseEvent() {
        return new StatEvent.Builder()
                .setEventName("close")
                .setType(type)
                .setPageName(getPageName())
                .setPosition(getPosition())
                .setAdSource("business")
                .build();
    }

    @Override
    public String getAdId() {
        // CleanOverRewardAdConfig and the other reward configs override createDefDeepLink but not
        // this.
        return null;
    }

    @Override
    protected AdConfig getAdConfig() {
        return this;
    }
}
