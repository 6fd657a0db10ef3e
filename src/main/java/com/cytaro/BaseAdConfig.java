/*
 * Shared parent of the banner configs. It adapts AdConfigBase to AdConfig by returning itself from
 * asConfig, and it supplies placement "unionAD" and scene "cleanFinish". It returns null or 0 for
 * the deep-link, limit and show-count settings.
 */
package com.cytaro;

import com.zenretec.ui.ads.AdConfig;
import com.zenretec.ui.ads.AdConfigBase;

public abstract class BaseAdConfig extends AdConfigBase implements AdConfig {

    @Override
    protected String getAdPlacement() {
        return "unionAD";
    }

    @Override
    protected String getAdScene() {
        return "cleanFinish";
    }

    @Override
    public String createDefDeepLink() {
        return null;
    }

    @Override
    public int getAdLimitShowTimes() {
        return 0;
    }

    @Override
    public String getAdLimitTimesKey() {
        return null;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return null;
    }

    @Override
    public String getAdShowTimesKey() {
        return null;
    }

    @Override
    protected AdConfig asConfig() {
        return this;
    }

    @Override
    public boolean canShow() {
        return canShowSwitchOn() && isOutOfIntervalDay();
    }
}
