// Stand-in (stubs/) for the maker's business ad SDK (serves no ads), written from the app's calls.
package com.we.protocal.splash;

/**
 * Stand-in for the maker's ad SDK: callbacks of a splash ad.
 */
public interface ISplashAdListener {

    void onAdFail(String message);

    void onAdClicked();

    void onAdDismissed();

    void onAdPresent();

    void onAdTick(long millisUntilFinished);
}
