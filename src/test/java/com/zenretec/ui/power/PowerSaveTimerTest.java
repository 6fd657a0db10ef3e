/*
 * Checks the five-minute rest between power-saving runs. The timer compares the last run time
 * stored in preferences with the current time. While the rest lasts, PowerSavingActivity skips its
 * scan and shows the best-state result. The AppDataCenter singleton is cleared before the test so
 * that app data loaded by an earlier test does not carry over.
 */
package com.zenretec.ui.power;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.zenretec.R;
import com.zenretec.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PowerSaveTimerTest {

    /** Singletons outlive a test class in Robolectric's shared sandbox: start from a fresh one. */
    @Before
    public void freshSingletons() {
        ReflectionHelpers.setStaticField(AppDataCenter.class, "instance", null);
    }

    /** Power saving rests 5 minutes after a run; meanwhile the page goes straight to the best state. */
    @Test
    public void savingRestsFiveMinutes() {
        // A last run 299 s ago keeps the 300 s rest active, while one 301 s ago lets it end. The
        // key string must match the one the timer reads.
        long now = System.currentTimeMillis();
        PreferenceUtils.putLong("key_last_power_saving_time", now - 299_000L);
        assertFalse(PowerSaveTimer.isCooldownOver());
        PreferenceUtils.putLong("key_last_power_saving_time", now - 301_000L);
        assertTrue(PowerSaveTimer.isCooldownOver());
        // Recording a run returns a boost between 10 and 19 and stores a new last-run time, which
        // starts the rest again.
        int boost = PowerSaveTimer.recordSaveAndGetBoost();
        assertTrue(boost >= 10 && boost <= 19);
        assertFalse("restarted", PowerSaveTimer.isCooldownOver());

        // With one user app installed, the page opened during the rest shows no scanning layout.
        // Its result fragment sits in the child manager of the container fragment and carries the
        // best-state text.
        PowerSavingActivityTest.installUserApp("org.example.notes", "Notes", now);
        PowerSavingActivity activity = Robolectric.buildActivity(PowerSavingActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no scan", View.GONE, activity.findViewById(R.id.rl_power_scaning_layout).getVisibility());
        Fragment scanning = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Fragment over = scanning.getChildFragmentManager().findFragmentByTag("cool_over_fragment");
        assertTrue(over instanceof PowerSaveOverFragment);
        assertEquals(activity.getString(R.string.best_desc),
                ((TextView) over.getView().findViewById(R.id.tv_clean_desc)).getText().toString());
    }
}
