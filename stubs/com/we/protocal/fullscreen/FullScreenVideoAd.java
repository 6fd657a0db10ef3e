// Stand-in (stubs/) for the maker's business ad SDK (serves no ads), written from the app's calls.
package com.we.protocal.fullscreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's full-screen video ad: keeps the registered listeners. It has no video
 * to show: when its deep link is opened ({@link com.we.ui.StandardTranslucentActivity}) every
 * listener hears onAdClose.
 */
public class FullScreenVideoAd {

    private static final List<FullScreenVideoAdListener> LISTENERS = new ArrayList<>();

    public static synchronized void registerFullScreenAdListener(FullScreenVideoAdListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void unRegisterFullScreenAdListener(FullScreenVideoAdListener listener) {
        LISTENERS.remove(listener);
    }

    /** Tells every listener that the ad closed without showing. */
    public static void dispatchNoAd() {
        List<FullScreenVideoAdListener> copy;
        synchronized (FullScreenVideoAd.class) {
            copy = new ArrayList<>(LISTENERS);
        }
        for (FullScreenVideoAdListener listener : copy) {
            listener.onAdClose();
        }
    }
}
