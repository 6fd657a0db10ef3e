package com.zenretec.ui.ads;

import android.text.TextUtils;

import com.zenretec.ui.dumpclean.CleanTimeChecker;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.util.AppSettings;

/**
 * Gating and statistics shared by every ad position. The values come from the preferences that
 * the remote switch loader writes (AppSettings int/string prefs) under the keys of the position's
 * AdConfig:
 * switch (1 = on), interval days since the first start, daily show limit (0 = none) and the
 * deep link that opens the ad. Today's show count is kept as "millis,count".
 * <p>
 * Subclasses name their gate canShow, shouldShow, shouldShowAd or isAvailable; the defaults
 * chain in that order to the full check, so whichever one a caller uses reaches the override.
 */
public abstract class AdConfigBase {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    protected String type;
    protected String adType;
    private String placement;

    public void setType(String type) {
        this.type = type;
    }

    public void setFrom(String from) {
        this.adType = from;
    }

    public void setSource(String source) {
        this.adType = source;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    // ---- names used in the statistics; each family of subclasses overrides its own pair ----

    protected String getPosition() {
        return null;
    }

    protected String getPageName() {
        return null;
    }

    protected String getPlacement() {
        return placement;
    }

    protected String getAdSource() {
        return null;
    }

    protected String getAdPosition() {
        return null;
    }

    protected String getAdPlacement() {
        return null;
    }

    protected String getAdScene() {
        return null;
    }

    protected AdConfig getAdConfig() {
        return asConfig();
    }

    protected AdConfig asConfig() {
        return this instanceof AdConfig ? (AdConfig) this : null;
    }

    // ---- gates ----

    public boolean canShow() {
        return shouldShow();
    }

    public boolean shouldShow() {
        return shouldShowAd();
    }

    public boolean shouldShowAd() {
        return isAvailable();
    }

    public boolean isAvailable() {
        return canShowSwitchOn() && isOutOfIntervalDay() && !isOutOfShowTimesLimit();
    }

    public boolean isEnabled() {
        return canShow();
    }

    public boolean isSwitchOn() {
        return canShow();
    }

    public boolean canShowSwitchOn() {
        AdConfig config = getAdConfig();
        if (config == null) {
            return false;
        }
        boolean def = config.isSwitchDefaultON();
        String key = config.getAdSwitchKey();
        if (TextUtils.isEmpty(key)) {
            return def;
        }
        return AppSettings.getIntPref(key, def ? 1 : 0) == 1;
    }

    /**
     * True once the stored number of days (default getAdIntervalDayDefault) has passed since the
     * app's first start; 0 days always passes.
     */
    public boolean isOutOfIntervalDay() {
        AdConfig config = getAdConfig();
        if (config == null) {
            return false;
        }
        int days = AppSettings.getIntPref(config.getAdIntervalDayKey(), config.getAdIntervalDayDefault());
        if (days <= 0) {
            return true;
        }
        long now = System.currentTimeMillis();
        long firstStart = AppSettings.getAppFirstStartTime(AppActivityTracker.getContext());
        if (firstStart <= 0) {
            AppSettings.setAppFirstStartTime(AppActivityTracker.getContext(), now);
            firstStart = now;
        }
        return now - firstStart >= days * DAY_MILLIS;
    }

    /**
     * True when today's show count has reached the daily limit; a limit of 0 or less never does.
     */
    public boolean isOutOfShowTimesLimit() {
        int limit = getAdsShowTimesLimit();
        return limit > 0 && todayShowTimes() >= limit;
    }

    public int getAdsShowTimesLimit() {
        AdConfig config = getAdConfig();
        if (config == null) {
            return 0;
        }
        return AppSettings.getIntPref(config.getAdLimitTimesKey(), config.getAdLimitShowTimes());
    }

    public String getAdsShowTimes() {
        AdConfig config = getAdConfig();
        if (config == null || TextUtils.isEmpty(config.getAdShowTimesKey())) {
            return null;
        }
        return AppSettings.getStringPref(config.getAdShowTimesKey(), "");
    }

    public void setAdsShowTimes(String showTimes) {
        AdConfig config = getAdConfig();
        if (config != null) {
            AppSettings.setStringPref(config.getAdShowTimesKey(), showTimes);
        }
    }

    /**
     * Counts one more show for today (a new day starts again from 1).
     */
    public void updateScreenShowTimes() {
        int count = todayShowTimes();
        setAdsShowTimes(System.currentTimeMillis() + "," + (count + 1));
    }

    private int todayShowTimes() {
        String record = getAdsShowTimes();
        if (TextUtils.isEmpty(record)) {
            return 0;
        }
        String[] pair = record.split(",");
        try {
            if (pair.length == 2 && CleanTimeChecker.isToday(Long.parseLong(pair[0]))) {
                return Integer.parseInt(pair[1]);
            }
        } catch (NumberFormatException e) {
            // a broken record counts as no show
        }
        return 0;
    }

    /**
     * The deep link stored for this position, else the position's default one.
     */
    public String getAdDeepLink() {
        AdConfig config = getAdConfig();
        if (config == null) {
            return null;
        }
        String stored = AppSettings.getStringPref(config.getAdShowDeepLinkKey(), "");
        return TextUtils.isEmpty(stored) ? config.createDefDeepLink() : stored;
    }

    // ---- statistics ----

    public StatEvent getShowEvent() {
        return createEvent("show");
    }

    public StatEvent getClickEvent() {
        return createEvent("click");
    }

    private StatEvent createEvent(String eventName) {
        String pageName;
        String position;
        if (getPlacement() != null) {
            // full-screen video ads: getPosition is the page, getPlacement the position
            pageName = getPosition();
            position = getPlacement();
        } else {
            pageName = firstNonEmpty(getPageName(), getAdSource(), getAdScene());
            position = firstNonEmpty(getPosition(), getAdPosition(), getAdPlacement());
        }
        return new StatEvent.Builder()
                .setEventName(eventName)
                .setType(firstNonEmpty(type, adType, ""))
                .setPageName(pageName)
                .setPosition(position)
                .setAdSource("business")
                .build();
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return values[values.length - 1];
    }
}
