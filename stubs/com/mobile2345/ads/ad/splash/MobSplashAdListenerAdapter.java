// Stand-in (stubs/) for the maker's mobile ads SDK (serves no ads), written from the app's calls.
package com.mobile2345.ads.ad.splash;

import com.we.protocal.splash.ISplashAdListener;

/**
 * Stand-in for the maker's splash ad listener adapter: every callback does nothing until
 * overridden.
 */
public class MobSplashAdListenerAdapter implements ISplashAdListener {

    @Override
    public void onAdFail(String message) {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdDismissed() {
    }

    @Override
    public void onAdPresent() {
    }

    @Override
    public void onAdTick(long millisUntilFinished) {
    }
}
