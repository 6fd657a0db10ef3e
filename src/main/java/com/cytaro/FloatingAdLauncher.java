/*
 * Maps a position code to an ad config and, when that config allows it, creates a FloatingAd in
 * the given container with the config's ad id and the caller's view id, size and listener.
 */
package com.cytaro;

import android.content.Context;
import android.view.ViewGroup;

import com.mobile2345.ads.ad.FloatingAd;
import com.we.interfaces.AdViewListener;

public class FloatingAdLauncher {

    public static final int TYPE_CLEAN_TAB = 1;

    /**
     * 调用悬浮广告入口
     */
    public static void showFloatingAd(
            int pos,
            Context context,
            ViewGroup adContainer,
            int viewId,
            int viewWidth,
            int viewHeight,
            AdViewListener listener) {

        BaseCleanTabAdConfig config = createConfig(pos);
        if (config != null) {
            if (context != null && adContainer != null) {
                // Nothing is created and the listener gets no call when pos is unknown, context or
                // container is null, or shouldShowAd is false.
                if (config.shouldShowAd()) {
                    new FloatingAd(
                            context,
                            adContainer,
                            listener,
                            config.getAdId(),
                            viewId,
                            viewWidth,
                            viewHeight
                    );
                }
            }
        }
    }

    private static BaseCleanTabAdConfig createConfig(int pos) {

        // Only TYPE_CLEAN_TAB (1) maps to a config; any other pos yields null.
        switch (pos) {

            case TYPE_CLEAN_TAB:
                return new CleanTabFloatAdConfig();
        }

        return null;
    }
}
