package com.zenretec.ui.ads;

import android.app.Application;

import com.zenretec.ui.ads.fullscreenvideoad.BaseFullScreenAd;
import com.zenretec.ui.ads.fullscreenvideoad.CleanOverAd;
import com.zenretec.ui.ads.fullscreenvideoad.FullScreenVideoAdUtils;
import com.zenretec.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * An ad position shows only while its switch is on, once the stored number of days since the
     * first start has passed, and up to the stored daily limit; shows of an earlier day do not count.
     */
    @Test
    public void switchIntervalDaysAndDailyLimit() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        AppSettings.setAppFirstStartTime(app, now);
        BaseFullScreenAd ad = FullScreenVideoAdUtils.createAd(FullScreenVideoAdUtils.CLEAN_TYPE_CLEAN, "clean");
        assertTrue("on by default", ad.isAvailable());

        AppSettings.setIntPref(CleanOverAd.SWITCH_KEY, 0);
        assertFalse(ad.isAvailable());
        AppSettings.setIntPref(CleanOverAd.SWITCH_KEY, 1);

        AppSettings.setIntPref(CleanOverAd.INTERVAL_DAY_KEY, 2);
        assertFalse("first start today", ad.isAvailable());
        AppSettings.setAppFirstStartTime(app, now - 2 * DAY);
        assertTrue(ad.isAvailable());

        AppSettings.setIntPref(CleanOverAd.TIMES_LIMIT_KEY, 2);
        ad.updateScreenShowTimes();
        assertTrue(ad.isAvailable());
        ad.updateScreenShowTimes();
        assertFalse("two shows today", ad.isAvailable());
        ad.setAdsShowTimes((now - DAY) + ",2");
        assertTrue("yesterday's shows", ad.isAvailable());
    }
}
