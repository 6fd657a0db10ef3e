/*
 * Checks CpuCooler's five-minute due rule and the range of randomRate. It also checks that
 * CpuCoolActivity skips the cooling animation and shows best_desc when cooling should not play.
 * resultText builds the activity with a given cut-down value, asserts the cooling layout is gone
 * and the result fragment is already added, and returns its description. The last-cool time is
 * written through PreferenceUtils right before each read, so the order of writes and checks
 * decides each outcome.
 */
package com.zenretec.ui.cpucool;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolerTest {

    /** Singletons outlive a test class in Robolectric's shared sandbox: start from a fresh one. */
    @Before
    public void freshSingletons() {
        // Resets the singleton so the temperature and state from other tests sharing the sandbox
        // do not carry over.
        ReflectionHelpers.setStaticField(CpuCooler.class, "instance", null);
    }

    /**
     * The intent has no component, so buildActivity fills in CpuCoolActivity. Only the cut-down
     * extra is set.
     */
    private static String resultText(float cutDownTemp) {
        CpuCoolActivity activity = Robolectric.buildActivity(CpuCoolActivity.class,
                new Intent().putExtra("key_cut_down_temp", cutDownTemp)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A GONE rl_cool_layout shows that no cooling animation was started.
        assertEquals("no cooling played", View.GONE, activity.findViewById(R.id.rl_cool_layout).getVisibility());
        CpuCoolFragment cool = (CpuCoolFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        CpuCoolOverFragment over = (CpuCoolOverFragment) cool.getChildFragmentManager().findFragmentByTag("cool_over_fragment");
        assertNotNull("result shown at once", over);
        return ((TextView) over.getView().findViewById(R.id.tv_clean_desc)).getText().toString();
    }

    /** Cooling is due 5 minutes after the last one, and only plays with a known battery temperature. */
    @Test
    public void coolingWaitsFiveMinutesAndNeedsATemperature() {
        long now = System.currentTimeMillis();
        CpuCooler cooler = CpuCooler.getInstance();
        // 299 s ago is one second short of five minutes and 301 s is one second past it, so the
        // due boundary is checked from both sides.
        PreferenceUtils.setLongPref("key_last_cpu_cool_time", now - 299_000L);
        assertFalse(cooler.isCoolDue());
        PreferenceUtils.setLongPref("key_last_cpu_cool_time", now - 301_000L);
        assertTrue(cooler.isCoolDue());
        // Twenty draws sample randomRate, and each must fall in the half-open range from 1 to 3.
        for (int i = 0; i < 20; i++) {
            float rate = cooler.randomRate();
            assertTrue(rate >= 1f && rate < 3f);
        }

        // Due, but no battery report yet: the page shows the best state and keeps the cooling due.
        String best = RuntimeEnvironment.getApplication().getString(R.string.best_desc);
        // No battery broadcast has been sent yet in this test, so the temperature is unknown. The
        // page shows best_desc even though cooling is due, and isCoolDue staying true shows that
        // the skipped run did not record a cool time.
        assertEquals(best, resultText(2f));
        assertTrue(cooler.isCoolDue());

        // Temperature known, but cooled a minute ago: the best state again.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 412));
        // The broadcast carries 412 tenths, which getTemp is expected to report as 41.2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(41.2f, cooler.getTemp(), 0.01f);
        // A last cool one minute ago is inside the five-minute wait, so cooling is not due and
        // best_desc is expected despite the known temperature.
        PreferenceUtils.setLongPref("key_last_cpu_cool_time", now - 60_000L);
        assertEquals(best, resultText(2f));
    }
}
