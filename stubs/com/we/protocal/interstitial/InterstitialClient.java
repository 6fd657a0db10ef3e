// Stand-in (stubs/) for the maker's business ad SDK (serves no ads), written from the app's calls.
package com.we.protocal.interstitial;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's interstitial ad client: keeps the registered listeners and, having no
 * ads, tells them onAdFail for every request.
 */
public class InterstitialClient {

    private static final List<IInterstitialAdListener> LISTENERS = new ArrayList<>();

    public static synchronized void registerListener(IInterstitialAdListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void unRegisterListener(IInterstitialAdListener listener) {
        LISTENERS.remove(listener);
    }

    /** Tells every listener that no ad could be loaded. */
    public static void dispatchNoAd(String message) {
        List<IInterstitialAdListener> copy;
        synchronized (InterstitialClient.class) {
            copy = new ArrayList<>(LISTENERS);
        }
        for (IInterstitialAdListener listener : copy) {
            listener.onAdFail(message);
        }
    }
}
