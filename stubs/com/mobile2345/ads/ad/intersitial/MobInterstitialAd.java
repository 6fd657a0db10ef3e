// Stand-in (stubs/) for the maker's mobile ads SDK (serves no ads), written from the app's calls.
package com.mobile2345.ads.ad.intersitial;

import android.os.Handler;
import android.os.Looper;

import com.we.protocal.interstitial.InterstitialAdOptions;
import com.we.protocal.interstitial.InterstitialClient;

/**
 * Stand-in for the maker's interstitial ad: it has no ad, so loading tells the registered
 * interstitial listeners onAdFail on the main thread.
 */
public class MobInterstitialAd {

    private final InterstitialAdOptions options;

    public MobInterstitialAd(InterstitialAdOptions options) {
        this.options = options;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InterstitialClient.dispatchNoAd("no ad");
            }
        });
    }
}
