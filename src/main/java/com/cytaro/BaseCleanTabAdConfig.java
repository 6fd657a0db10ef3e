/*
 * Base for clean-tab ad configs: it fixes one ad id, returns zero or null from every show-count
 * and deep-link hook, and decides display from the switch and interval-day checks alone, leaving
 * the switch and interval keys to subclasses.
 */
package com.cytaro;

import com.zenretec.ui.ads.AdConfig;
import com.zenretec.ui.ads.AdConfigBase;

public abstract class BaseCleanTabAdConfig extends AdConfigBase implements AdConfig {

    @Override
    public String getAdId() {
        // Fixed ad id shared by every subclass; FloatingAdLauncher passes it to FloatingAd.
        return "10101901";
    }

    @Override
    protected AdConfig asConfig() {
        return this;
    }

    /**
     * This hook and those below return 0 or null, so no show count, limit key or deep link exists
     * for this family.
     */
    @Override
    public int getAdsShowTimesLimit() {
        return 0;
    }

    @Override
    public String getAdsShowTimes() {
        return null;
    }

    @Override
    public void setAdsShowTimes(String showTimes) {

    }

    @Override
    public String getAdShowTimesKey() {
        return null;
    }

    @Override
    public String getAdLimitTimesKey() {
        return null;
    }

    @Override
    public int getAdLimitShowTimes() {
        return 0;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return null;
    }

    @Override
    public String getAdDeepLink() {
        return null;
    }

    @Override
    public String createDefDeepLink() {
        return null;
    }

    /**
     * 是否需要展示广告，需要同时满足条件：
     * 1.开关打开；
     * 2.距离上次展示超过间隔天数；
     */
    @Override
    public boolean shouldShowAd() {
        return canShowSwitchOn()
                && isOutOfIntervalDay();
    }
}
