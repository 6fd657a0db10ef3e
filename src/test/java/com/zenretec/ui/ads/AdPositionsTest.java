package com.zenretec.ui.ads;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.cytaro.FloatingAdLauncher;
import com.cytaro.InterstitialAdManager;
import com.we.interfaces.AdViewListener;
import com.we.ui.StandardTranslucentActivity;
import com.zenretec.ui.ads.fullscreenvideoad.BaseFullScreenAd;
import com.zenretec.ui.ads.fullscreenvideoad.FullScreenVideoAdUtils;
import com.zenretec.ui.ads.widget.NewsNativeAdView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdPositionsTest {

    /**
     * Each ad position asks the ad SDK stand-in, which has no ad, and the flow waiting on it goes
     * on: the callbacks and flags the pages wait for are cleared, and the daily show limit holds.
     */
    @Test
    public void everyPositionAsksTheAdSdkAndGoesOn() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // Native banner of a clean-result page: the answer comes from the SDK, under both names.
        FrameLayout container = new FrameLayout(host);
        final boolean[] banner = new boolean[2];
        AdLoader.loadAd(container, host, "clean", new AdLoader.AdCallback() {
            @Override
            public void onAdEmpty() {
                banner[0] = true;
            }

            @Override
            public void onAdFailed() {
                banner[1] = true;
            }
        });
        assertFalse("asked the SDK, not refused by the gate", banner[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(banner[0] && banner[1]);
        assertEquals(0, container.getChildCount());

        // News card: stays hidden.
        NewsNativeAdView card = new NewsNativeAdView(host);
        card.loadAd(host, 1, "clean");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, card.getVisibility());

        // Interstitial over a finished clean: the pending ad is dropped when the SDK fails.
        AdManager2.getInstance().loadAd("clean");
        assertTrue(InterstitialAdManager.hasCurrentAd());
        answerAdLink();
        assertFalse(InterstitialAdManager.hasCurrentAd());

        // Full-screen ad on leaving a result page: the page's flag is cleared when the ad closes.
        final boolean[] pending = {true};
        AdManager.getInstance().showAd("powerClean", () -> pending[0] = false);
        assertTrue(pending[0]);
        answerAdLink();
        assertFalse(pending[0]);

        // Full-screen video: closes through the SDK; the second of the day is over the limit (1).
        final int[] closed = {0};
        BaseFullScreenAd video = FullScreenVideoAdUtils.createAd(FullScreenVideoAdUtils.CLEAN_TYPE_CLEAN, "clean");
        video.setStatusListener(() -> closed[0]++);
        FullScreenVideoAdUtils.getInstance().showAd(video);
        assertEquals(0, closed[0]);
        answerAdLink();
        assertEquals(1, closed[0]);
        BaseFullScreenAd again = FullScreenVideoAdUtils.createAd(FullScreenVideoAdUtils.CLEAN_TYPE_CLEAN, "clean");
        again.setStatusListener(() -> closed[0]++);
        FullScreenVideoAdUtils.getInstance().showAd(again);
        assertEquals(2, closed[0]);
        assertNull("no second link", nextAdLink());

        // Reward entry of the More tab opens the SDK's link.
        AdManager3.getInstance().openAd(AdManager3.getAdConfig(AdManager3.TYPE_MORE_TAB, "moreTab"));
        answerAdLink();

        // Floating ad of the clean tab: the SDK's failure reaches the page.
        final boolean[] floatFailed = {false};
        FloatingAdLauncher.showFloatingAd(FloatingAdLauncher.TYPE_CLEAN_TAB, host, new FrameLayout(host), 48, 48, 2000,
                new AdViewListener() {
                    public void onAdShow(JSONObject info) {
                    }

                    public void onAdClick(JSONObject info) {
                    }

                    public void onAdFailed(JSONObject info) {
                        floatFailed[0] = true;
                    }

                    public void onAdClose(JSONObject info) {
                    }

                    public void onAdSwitch(JSONObject info) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(floatFailed[0]);
    }

    /** Opens the ad link the app started in the SDK's activity, which answers "no ad". */
    private static void answerAdLink() {
        Intent link = nextAdLink();
        assertNotNull("an ad link opened", link);
        link.setClass(RuntimeEnvironment.getApplication(), StandardTranslucentActivity.class);
        Robolectric.buildActivity(StandardTranslucentActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextAdLink() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getData() != null && "mobads".equals(next.getData().getScheme())) {
                return next;
            }
        }
        return null;
    }
}
