package com.zenretec.ui.ads;

import com.cytaro.InterstitialAdManager;

/**
 * Ad of a finished clean scene: asks for the scene's interstitial ad over the result page.
 */
public class AdManager2 {

    private static final AdManager2 INSTANCE = new AdManager2();

    public static AdManager2 getInstance() {
        return INSTANCE;
    }

    public void loadAd(String scene) {
        InterstitialAdManager.loadAd2(scene);
    }
}
