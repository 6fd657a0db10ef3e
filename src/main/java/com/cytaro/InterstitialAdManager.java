/*
 * Runs one interstitial at a time from static state. loadAd2 maps a scene name to a config, drops
 * it unless shouldShow passes, and then either opens the config's deep link or loads a
 * MobInterstitialAd. A single lazily registered listener reads currentAd when callbacks arrive. It
 * counts and reports the show, and it reports a click or close before clearing currentAd. Calling
 * loadAd2 again before callbacks arrive replaces currentAd, so those callbacks are attributed to
 * the newer config.
 */
package com.cytaro;

import android.content.Context;
import android.text.TextUtils;

import com.mobile2345.ads.ad.intersitial.MobInterstitialAd;
import com.we.protocal.interstitial.IInterstitialAdListener;
import com.we.protocal.interstitial.InterstitialAdOptions;
import com.we.protocal.interstitial.InterstitialClient;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.util.IntentUtils;

/**
 * 插屏广告管理类
 */
public class InterstitialAdManager {

    /**
     * Config of the ad in flight; null when nothing has loaded or after a failure, click or close.
     */
    private static InterstitialAdConfig currentAd;
    private static IInterstitialAdListener adListener ;

    public static boolean hasCurrentAd() {
        return currentAd != null;
    }


    private static boolean canShowCurrentAd() {
        if (currentAd != null) {
            return currentAd.shouldShow();
        }
        return false;
    }

    public static void loadAd2(String type) {
        currentAd = createAdForScene(type);

        // An unknown or empty scene name also ends here, since createAdForScene returns null for
        // it.
        if (!canShowCurrentAd()) {
            currentAd = null;
            return;
        }

        currentAd.setType(type);
        registerAdListener();

        // A non-empty deep link takes priority; the SDK ad is requested with the config's ad id
        // only when the link is empty or null.
        if (!TextUtils.isEmpty(currentAd.getAdDeepLink())) {
            Context context = AppActivityTracker.getContext();
            IntentUtils.openUri(context, currentAd.getAdDeepLink());
        } else {
            InterstitialAdOptions options = new InterstitialAdOptions.Builder()
                    .setGdtAdId("YOUR_GDT_AD_ID") //广点通广告位ID
                    .setAdSenseId(currentAd.getAdId()) //2345广告位ID
                    .setCsjAdId("YOUR_CSJ_AD_ID") //穿山甲广告位ID
                    .build();

            MobInterstitialAd mobInterstitialAd = new MobInterstitialAd(options);
            mobInterstitialAd.loadAd();
        }
    }

    private static InterstitialAdConfig createAdForScene(String type) {
        // Guards the switch below, which would throw on a null string.
        if (TextUtils.isEmpty(type)) return null;

        InterstitialAdConfig config = null;
        switch (type){
            case "clean":
                config = new CleanScreenAdConfig();
                break;
            // Example: "picClean" falls through to OtherCleanScreenAdConfig; any name not listed
            // leaves config null.
            case "appClean":
            case "speedUp":
            case "videoClean":
            case "coolClean":
            case "powerClean":
            case "notificationClean":
            case "picClean":
            case "virus":
                config = new OtherCleanScreenAdConfig();
                break;
            case "cleanTab":
                config = new HomeScreenAdConfig();
                break;
        }
        if (config != null){
            config.setType(type);
        }
        return config;
    }

    private static void registerAdListener() {
        if (adListener == null) {
            adListener = new IInterstitialAdListener() {

                @Override
                public void onAdPresent() {
                    if (currentAd != null) {
                        currentAd.updateScreenShowTimes();
                        StatisticSender.sendPropEvent(currentAd.getShowEvent());
                    }
                }

                @Override
                public void onAdFail(String s) {
                    if (currentAd != null) {
                        currentAd = null;
                    }
                }

                @Override
                public void onAdClicked() {
                    // Clearing here means a close callback after the click finds no config and
                    // sends no close event.
                    if (currentAd != null) {
                        StatisticSender.sendPropEvent(currentAd.getClickEvent());
                        currentAd = null;
                    }
                }

                @Override
                public void onAdClose() {
                    if (currentAd != null) {
                        StatisticSender.sendPropEvent(currentAd.createCloseEvent());
                        currentAd = null;
                    }
                }
            };

            InterstitialClient.registerListener(adListener);
        }

    }

    /**
     * Nulling the field lets the next loadAd2 register a fresh listener.
     */
    public static void unregisterAdListener() {
        if (adListener != null) {
            InterstitialClient.unRegisterListener(adListener);
            adListener = null;
        }
    }
}
