// Stand-in (stubs/) for the maker's business ad SDK (serves no ads), written from the app's calls.
package com.we.protocal.interstitial;

/**
 * Stand-in for the maker's ad SDK: callbacks of an interstitial ad.
 */
public interface IInterstitialAdListener {

    void onAdPresent();

    void onAdFail(String message);

    void onAdClicked();

    void onAdClose();
}
