package com.zenretec.ui.ads;

/**
 * Description of one ad position: its ad id, the preference keys its switch, interval, daily
 * limit, show count and deep link are stored under, and their defaults.
 */
public interface AdConfig {

    String getAdId();

    boolean isSwitchDefaultON();

    int getAdIntervalDayDefault();

    String getAdSwitchKey();

    String getAdIntervalDayKey();

    String getAdLimitTimesKey();

    String getAdShowTimesKey();

    String getAdShowDeepLinkKey();

    /**
     * Daily show limit used when none is stored; 0 or less means no limit.
     */
    int getAdLimitShowTimes();

    String createDefDeepLink();
}
