/*
 * Launches full-screen ads by opening a config's deep link and keeps track of the one in flight.
 * getConfig maps a placement name to a new BaseFullScreenAdConfig. showAd checks that config with
 * canShow and also requires that no other ad is pending; it then stores it as currentAd and
 * installs one shared IMAdListener on the loaded ad module. The listener's callbacks read
 * currentAd to send show, click and close statistics and to notify the config's status listener.
 * onClosed, onFailed or a failed open clear currentAd so that the next showAd can go ahead.
 */
package com.cytaro;

import android.text.TextUtils;
import android.util.Log;

import com.m2345.biz.plugin.Biz2345Helper;
import com.m2345.biz.plugin.module.IAdModule;
import com.m2345.biz.plugin.out.IMAdListener;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.util.IntentUtils;

public class FullScreenAdUtils {

    private static final String TAG = "FullScreenAdUtils";

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and the JVM runs
     * that class initialization once.
     */
    private static class SingletonHolder {
        public static final FullScreenAdUtils INSTANCE = new FullScreenAdUtils();
    }

    private IAdModule adModule;
    private IMAdListener adListener;
    /**
     * The config whose ad is in flight. While it is non-null, showAd refuses new configs until
     * onClosed, onFailed or a failed deep-link open resets it.
     */
    private BaseFullScreenAdConfig currentAd;

    private FullScreenAdUtils() {
        // The module is loaded once, with the tracked context; registerListener checks it for null
        // before use.
        adModule = Biz2345Helper.getInstance().biz()
                .loadAdModule(AppActivityTracker.getContext());
    }

    public static FullScreenAdUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns a new config on each call, or null for an empty or unknown placement. For example,
     * "picClean" and "virus" each give an OtherCleanFullScreenAdConfig, and setSource tags each
     * one with its own placement.
     */
    public static BaseFullScreenAdConfig getConfig(String placement) {
        if (TextUtils.isEmpty(placement)) {
            return null;
        }
        BaseFullScreenAdConfig config = null;
        switch (placement) {
            case "charging":
                config = new ChargingFullScreenAdConfig();
                break;
            case "clean":
                config = new CleanFullScreenAdConfig();
                break;
            case "lockscreen":
                config = new LockScreenAdConfig();
                break;
            case "speedUp":
            case "appClean":
            case "videoClean":
            case "coolClean":
            case "powerClean":
            case "notificationClean":
            case "picClean":
            case "virus":
                config = new OtherCleanFullScreenAdConfig();
                break;
            default:
                break;
        }
        if (config != null) {
            config.setSource(placement);
        }
        return config;
    }

    /**
     * A null config returns without any callback. Every other refused or failed attempt ends in
     * onAdClose on the config's status listener, so the caller is told.
     */
    public void showAd(BaseFullScreenAdConfig config) {
        if (config == null) {
            return;
        }
        if (config.canShow() && !hasCurrentAd()) {
            // currentAd and the listener are set before the link opens, so any callback that
            // arrives afterwards finds this config.
            currentAd = config;
            registerListener();
            if (IntentUtils.openUri(AppActivityTracker.getContext(), config.getAdDeepLink())) {
                // The show count is increased only when openUri reports success.
                config.updateScreenShowTimes();
            } else {
                if (config.getStatusListener() != null) {
                    config.getStatusListener().onAdClose();
                }
                // Failure path: after notifying, the status listener is dropped and currentAd is
                // cleared so that a later showAd is not blocked.
                config.setStatusListener(null);
                currentAd = null;
            }
        } else {
            if (config.getStatusListener() != null) {
                config.getStatusListener().onAdClose();
            }
        }
    }

    private boolean hasCurrentAd() {
        return currentAd != null;
    }

    private void registerListener() {
        // With no module, no listener is installed, but currentAd stays set from showAd.
        if (adModule == null) {
            return;
        }

        // The listener is created once and reused, while setGlobalAdListener is called again on
        // every registration.
        if (adListener == null) {
            adListener = new IMAdListener() {
                @Override
                public void onPlayStart(String adId) {
                }

                @Override
                public void onPlayCompleted(String adId) {
                }

                @Override
                public void onLoaded(String adId, Object params) {
                }

                @Override
                public void onImpression(String adId, Object params) {
                    Log.d(TAG, "onImpression");
                    if (currentAd != null) {
                        StatisticSender.dispatchEvent(currentAd.getShowEvent());
                    }
                }

                @Override
                public void onClosed(String adId, Object params) {
                    Log.d(TAG, "onClosed");
                    if (currentAd != null) {
                        // The close statistic is built from currentAd before it is cleared further
                        // down; clearing it first would make this null check skip the event.
                        StatisticSender.dispatchEvent(currentAd.buildCloseStatistic());
                    }
                    if (currentAd != null && currentAd.getStatusListener() != null) {
                        currentAd.getStatusListener().onAdClose();
                    }
                    currentAd = null;
                }

                @Override
                public void onFailed(String adId, Object params) {
                    Log.d(TAG, "onFailed: "+adId);
                    // A failure sends onAdClose and clears currentAd. No close statistic is sent.
                    if (currentAd != null && currentAd.getStatusListener() != null) {
                        currentAd.getStatusListener().onAdClose();
                    }
                    currentAd = null;
                }

                @Override
                public void onClicked(String adId, Object params) {
                    Log.d(TAG, "onClicked");
                    if (currentAd != null) {
                        StatisticSender.dispatchEvent(currentAd.getClickEvent());
                    }
                }
            };
        }
        adModule.setGlobalAdListener(adListener);
    }

    private void destroy() {
        if (adModule == null) {
            return;
        }
        adModule.onDestroy();
        adListener = null;
    }


    /**
     * Builds a throwaway config only to read canShowSwitchOn; an empty or unknown placement gives
     * false.
     */
    public static boolean isSwitchOn(String placement) {
        BaseFullScreenAdConfig config = getConfig(placement);
        if (config != null) {
            return config.canShowSwitchOn();
        } else {
            return false;
        }
    }
}
