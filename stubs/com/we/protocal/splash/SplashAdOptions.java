// Stand-in (stubs/) for the maker's business ad SDK (serves no ads), written from the app's calls.
package com.we.protocal.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the maker's ad SDK: options of a splash ad request.
 */
public class SplashAdOptions {

    private final Activity activity;
    private final ViewGroup adContainer;
    private final View skipContainer;
    private final boolean hotStart;
    private final ISplashAdListener adListener;
    private final int timeoutMillis;

    private SplashAdOptions(Builder builder) {
        activity = builder.activity;
        adContainer = builder.adContainer;
        skipContainer = builder.skipContainer;
        hotStart = builder.hotStart;
        adListener = builder.adListener;
        timeoutMillis = builder.timeoutMillis;
    }

    public ISplashAdListener getAdListener() {
        return adListener;
    }

    public static class Builder {
        private Activity activity;
        private ViewGroup adContainer;
        private View skipContainer;
        private boolean hotStart;
        private ISplashAdListener adListener;
        private int timeoutMillis;

        public Builder activity(Activity value) {
            activity = value;
            return this;
        }

        public Builder adContainer(ViewGroup value) {
            adContainer = value;
            return this;
        }

        public Builder skipContainer(View value) {
            skipContainer = value;
            return this;
        }

        public Builder hotStart(boolean value) {
            hotStart = value;
            return this;
        }

        public Builder adListener(ISplashAdListener value) {
            adListener = value;
            return this;
        }

        public Builder timeoutMillis(int value) {
            timeoutMillis = value;
            return this;
        }

        public SplashAdOptions build() {
            return new SplashAdOptions(this);
        }
    }
}
