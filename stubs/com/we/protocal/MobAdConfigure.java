// Stand-in (stubs/) for the maker's business ad SDK (serves no ads), written from the app's calls.
package com.we.protocal;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's ad SDK id registry: keeps the media and ad ids it is given, by name.
 */
public class MobAdConfigure {

    private static final Map<String, String> IDS = new LinkedHashMap<>();

    private static synchronized void keep(String key, String value) {
        IDS.put(key, value);
    }

    public static void addSplashGdtAd(String appId, String adId) {
        keep("splashGdt", appId + "/" + adId);
    }

    public static void addSplashApiAd(String mediaId, String adId) {
        keep("splashApi", mediaId + "/" + adId);
    }

    public static void addSplashCsjAd(String appId, String adId) {
        keep("splashCsj", appId + "/" + adId);
    }

    public static void addKsMediaId(Context context, String id) {
        keep("ksMedia", id);
    }

    public static void addGdtMediaId(Context context, String id) {
        keep("gdtMedia", id);
    }

    public static void addCsjMediaId(Context context, String id) {
        keep("csjMedia", id);
    }

    public static void addRewardApiAd(String adId) {
        keep("rewardApi", adId);
    }

    public static void addRewardCsjAd(String appId, String adId) {
        keep("rewardCsj", appId + "/" + adId);
    }

    public static void addRewardGdtAd(String appId, String adId) {
        keep("rewardGdt", appId + "/" + adId);
    }

    public static void addRewardKsAd(String appId, String adId) {
        keep("rewardKs", appId + "/" + adId);
    }

    public static void addInterstitialAdId(String adId) {
        keep("interstitial", adId);
    }
}
