/*
 * Base for full-screen ad configs: it carries an optional status listener that callers set,
 * returns an empty ad id, and builds the close statistic from the source and position each
 * subclass supplies.
 */
package com.cytaro;

import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.ui.ads.AdConfig;
import com.zenretec.ui.ads.AdConfigBase;
import com.zenretec.ui.ads.AdStatusListener;

public abstract class BaseFullScreenAdConfig extends AdConfigBase implements AdConfig {

    private AdStatusListener statusListener;

    public void setStatusListener(AdStatusListener listener) {
        statusListener = listener;
    }

    public AdStatusListener getStatusListener() {
        return statusListener;
    }

    @Override
    public String getAdId() {
        return "";
    }

    /**
     * The event type falls back to an empty string when the inherited adType is null; page name
     * comes from getAdSource and position from getAdPosition.
     */
    public StatEvent buildCloseStatistic() {
        return new StatEvent.Builder()
                .setEventName("close")
                .setType(adType == null ? "" : adType)
                .setPageName(getAdSource())
                .setPosition(getAdPosition())
                .setAdSource("business")
                .build();
    }

    @Override
    protected AdConfig asConfig() {
        return this;
    }
}
