/*
 * Loads a splash ad through MobSplashAd into the container inflated by the base fragment, using
 * the base skip view as the SDK's skip container. SplashAdListener passes SDK callbacks back
 * through a weak reference. When the ad appears it resets per-ad state and reports a show. The
 * first tick shortens the display time and swaps the timeout timer for the skip countdown. On
 * dismissal the page closes and a skip may be reported, and on failure the ad is finished. The
 * adClicked flag is shared between the listener and the fragment and is cleared on each resume.
 */
package com.zenretec.ui.navigation.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.mobile2345.ads.ad.splash.MobSplashAd;
import com.mobile2345.ads.ad.splash.MobSplashAdListenerAdapter;
import com.cytaro.SplashAdConfig;
import com.we.protocal.splash.SplashAdOptions;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.init.StartupTimings;

import java.lang.ref.WeakReference;

/**
 * 闪屏广告展位
 */
public class MobileAdFragment extends PartnerAdFragment {

    /**
     * Set by the listener on click; while it is true, dismissal neither closes the page nor
     * reports a skip.
     */
    private boolean adClicked = false;

    /**
     * Stores navKey under "navigation_key". loadAd3 reads it to detect hot start (7), and the base
     * initDisplayTimes reads it to pick the timeout (0 uses the main values, anything else the
     * other values).
     */
    public static MobileAdFragment newInstance(int navKey) {

        MobileAdFragment fragment = new MobileAdFragment();
        Bundle bundle = new Bundle();
        try {
            bundle.putInt("navigation_key", navKey);
        } catch (Throwable throwable) {
            // ignore throwable
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadAd3() {
        Bundle bundle = getArguments();
        int navKey = 0;
        if(bundle != null) {
            // Falls back to 0, the main-launch key, when no arguments were set.
            navKey = bundle.getInt("navigation_key", 0);
        }
        // instanceof is false for null, so without a skip view no ad is requested; the base
        // timeout timer then finishes the ad.
        if (!(skipButton instanceof View)) {
            return;
        }
        SplashAdConfig config = new SplashAdConfig();
        // When the config says not to show, nothing is loaded and the base timeout timer ends the
        // page.
        if (!config.shouldShow()) {
            return;
        }

        // timeoutMillis was filled in by initDisplayTimes, which onCreateView runs before loadAd3.
        SplashAdOptions options = new SplashAdOptions.Builder()
                .activity(getActivity())
                .adContainer(splashContainer)
                .skipContainer((View)skipButton)
                .hotStart(navKey == 7)
                .adListener(new SplashAdListener(this, config))
                .timeoutMillis(timeoutMillis)
                .build();

        MobSplashAd mobSplashAd = new MobSplashAd(options);
        mobSplashAd.loadAd();
    }

    public class SplashAdListener extends MobSplashAdListenerAdapter {

        /**
         * Both are set on the first tick; a firstTickTime of 0 means no tick has arrived for the
         * current ad.
         */
        private long remainingDisplayTime = 0L;
        private long createTime = 0L;
        /**
         * A weak reference, so a listener kept by the SDK does not keep the fragment alive; it
         * stays null if the fragment passed in was null.
         */
        private WeakReference<MobileAdFragment> fragmentRef;
        private long firstTickTime = 0L;
        private SplashAdConfig config;

        public SplashAdListener(MobileAdFragment fragment, SplashAdConfig config) {

            if (fragment != null) {
                fragmentRef = new WeakReference<>(fragment);
            }
            // Start point for the ad init time recorded in onAdPresent.
            createTime = System.currentTimeMillis();
            this.config = config;
        }

        @Override
        public void onAdFail(String msg) {
            boolean fragmentValid = (fragmentRef != null && fragmentRef.get() != null);
            if (fragmentValid) {
                MobileAdFragment fragment = fragmentRef.get();
                // finishAd posts the completion event and stops both the timeout timer and the
                // countdown.
                fragment.finishAd();
            }

        }

        @Override
        public void onAdClicked() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().adClicked = true;
            }
            StatisticSender.sendPropEvent(new StatEvent.Builder()
                    .setEventName("click")
                    .setType("startPage")
                    .setPageName("startPage")
                    .setPosition("startPageAD")
                    .setAdSource("business")
                    .build());
        }

        @Override
        public void onAdDismissed() {
            if (fragmentRef == null) {
                return;
            }
            MobileAdFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            boolean canReportSkip = false;
            if (!fragment.adClicked) {
                // handleResume closes the page if the fragment is already resumed; otherwise it
                // only marks it resumed, so the next resume closes it.
                handleResume();
            }
            // Reports a skip only if more than 200 ms of the shortened display time was left. For
            // example, 5000 ms remaining and a dismiss 3000 ms after the first tick gives 2000 >
            // 200, so a skip is reported. With no tick, both values are 0, the result is negative
            // and no skip is reported.
            if (!fragment.adClicked && remainingDisplayTime - (System.currentTimeMillis() - firstTickTime) > 200) {
                canReportSkip = true;
            }

            if (canReportSkip) {
                reportSkip();
            }
        }

        @Override
        public void onAdPresent() {
            if (fragmentRef == null) {
                return;
            }
            MobileAdFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            long currTime = System.currentTimeMillis();
            StartupTimings.getInstance().setAdInitTime(currTime - createTime);

            // Resets the per-ad state so that a previous ad's click or tick does not affect this
            // one.
            fragment.adClicked = false;
            remainingDisplayTime = 0L;
            firstTickTime = 0L;
            if (config != null) {
                config.updateScreenShowTimes();
            }
            StatisticSender.sendPropEvent(new StatEvent.Builder()
                    .setEventName("show")
                    .setType("startPage")
                    .setPageName("startPage")
                    .setPosition("startPageAD")
                    .setAdSource("business")
                    .build());
        }

        @Override
        public void onAdTick(long millisUntilFinished) {
            if (fragmentRef == null) {
                return;
            }
            MobileAdFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Only the first tick counts. With a display duration of 5000 and an SDK report of
            // 6000, the countdown gets 5000. resetCountdown then stops the timeout timer so it
            // cannot finish the shown ad.
            if (firstTickTime == 0) {
                remainingDisplayTime = fragment.clampToDisplayDuration(millisUntilFinished);
                fragment.setDisplayDuration(remainingDisplayTime);
                firstTickTime = System.currentTimeMillis();
                fragment.resetCountdown();
            }

        }
    }


    /**
     * Called both from the dismiss check above and from the base skip button click.
     */
    @Override
    protected void reportSkip() {
        StatisticSender.sendPropEvent(new StatEvent.Builder()
                .setEventName("skip")
                .setType("startPage")
                .setPageName("startPage")
                .setPosition("startPageAD")
                .setAdSource("business")
                .build());
    }

    @Override
    public void onResume() {
        // super.onResume runs handleResume while adClicked still holds its old value; the flag is
        // cleared only afterwards.
        super.onResume();
        adClicked = false;
    }
}
