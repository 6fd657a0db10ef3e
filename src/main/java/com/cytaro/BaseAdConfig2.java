/*
 * Base for ad configs without a per-day show cap: shouldShow checks only canShowSwitchOn and
 * isOutOfIntervalDay, the show limit is 0, there is no default deep link, and the config returns
 * itself as its own AdConfig.
 */
package com.cytaro;

import com.zenretec.ui.ads.AdConfig;
import com.zenretec.ui.ads.AdConfigBase;

public abstract class BaseAdConfig2 extends AdConfigBase implements AdConfig {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;

    @Override
    public boolean shouldShow() {
        return canShowSwitchOn() && isOutOfIntervalDay();
    }

    @Override
    public int getAdLimitShowTimes() {
        return 0;
    }

    @Override
    protected AdConfig getAdConfig() {
        return this;
    }

    @Override
    public String createDefDeepLink() {
        return null;
    }
}
