/*
 * Base for interstitial configs: supplies a default interstitial deep link and a close event. The
 * event is built from the scene type, page name and position, and InterstitialAdManager sends it
 * when the ad closes.
 */
package com.cytaro;

import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.ui.ads.AdConfig;
import com.zenretec.ui.ads.AdConfigBase;

public abstract class InterstitialAdConfig extends AdConfigBase implements AdConfig {

    @Override
    public String createDefDeepLink() {
        return "mobads://com.speed.wclean:8888/deeplink?data={'action':'action_interstitle','adsenseId':'YOUR_INTERSTITIAL_AD_ID'}";
    }

    /**
     * 创建广告关闭的打点事件
     */
    public StatEvent createCloseEvent() {
        // type is whatever setType last stored, for example "speedUp" from InterstitialAdManager.
        return new StatEvent.Builder()
                .setEventName("close")
                .setType(type)
                .setPageName(getPageName())
                .setPosition(getPosition())
                .setAdSource("business")
                .build();
    }

    @Override
    protected AdConfig getAdConfig() {
        return this;
    }
}
