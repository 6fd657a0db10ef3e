// Stand-in (stubs/) for the maker's mobile ads SDK (serves no ads), written from the app's calls.
package com.mobile2345.ads.ad.splash;

import android.os.Handler;
import android.os.Looper;

import com.we.protocal.splash.ISplashAdListener;
import com.we.protocal.splash.SplashAdOptions;

/**
 * Stand-in for the maker's splash ad: it has no ad, so loading tells the listener onAdFail on the
 * main thread and puts nothing in the container.
 */
public class MobSplashAd {

    private final SplashAdOptions options;

    public MobSplashAd(SplashAdOptions options) {
        this.options = options;
    }

    public void loadAd() {
        final ISplashAdListener listener = options == null ? null : options.getAdListener();
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFail("no ad");
            }
        });
    }
}
