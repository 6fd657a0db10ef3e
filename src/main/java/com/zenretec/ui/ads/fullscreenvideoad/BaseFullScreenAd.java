/*
 * Abstract base for full-screen video ad slots: it extends AdConfigBase, returns itself as the
 * AdConfig, and keeps the caller's AdStatusListener. It also builds close and skip statistic
 * events from the values each subclass returns from getPosition and getPlacement.
 */
package com.zenretec.ui.ads.fullscreenvideoad;

import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.ui.ads.AdConfig;
import com.zenretec.ui.ads.AdConfigBase;
import com.zenretec.ui.ads.AdStatusListener;

/**
 * 全屏视频广告抽象类
 */
public abstract class BaseFullScreenAd extends AdConfigBase implements AdConfig {

    /**
     * Caller callback. FullScreenVideoAdUtils calls its onAdClose when the ad is unavailable,
     * fails to open or closes, and clears it to null after a failed open.
     */
    private AdStatusListener statusListener;

    public BaseFullScreenAd() {

    }

    public void setStatusListener(AdStatusListener listener) {
        this.statusListener = listener;
    }

    public AdStatusListener getStatusListener() {
        return statusListener;
    }

    @Override
    protected AdConfig getAdConfig() {
        return this;
    }

    @Override
    public String getAdId() {
        return "";
    }

    /**
     * The inherited type field may be null, so an empty string is sent in its place; the page name
     * comes from getPosition and the position from getPlacement, both fixed per subclass.
     */
    public StatEvent createCloseEvent() {
        return new StatEvent.Builder()
                .setEventName("close")
                .setType(type == null ? "" : type)
                .setPageName(getPosition())
                .setPosition(getPlacement())
                .setAdSource("business")
                .build();
    }

    public StatEvent createSkipEvent() {
        return new StatEvent.Builder()
                .setEventName("skip")
                .setType(type == null ? "" : type)
                .setPageName(getPosition())
                .setPosition(getPlacement())
                .setAdSource("business")
                .build();
    }
}
