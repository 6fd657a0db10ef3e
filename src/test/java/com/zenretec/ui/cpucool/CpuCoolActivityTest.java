/*
 * Drives the whole CPU cooling flow. A sticky battery broadcast sets CpuCooler's temperature, and
 * CpuCoolActivity is started with a 2.5 cut-down extra. The test then polls until CpuCoolFragment
 * adds its tagged result child fragment. Finally it checks the formatted drop text, that cooling
 * is no longer due, and the tip text on the activity.
 */
package com.zenretec.ui.cpucool;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.zenretec.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolActivityTest {

    /** Singletons outlive a test class in Robolectric's shared sandbox: start from a fresh one. */
    @Before
    public void freshSingletons() {
        // Clearing the private static field makes the next getInstance build a new CpuCooler, so a
        // temperature or state left by an earlier test cannot leak in.
        ReflectionHelpers.setStaticField(CpuCooler.class, "instance", null);
    }

    /** Home row "CPU降温" with a 2.5° drop: the battery is at 36.5°, the cooling plays and ends on the result. */
    @Test
    public void coolingEndsOnResultWithTheDrop() throws Exception {
        CpuCooler.getInstance(); // created at launch (NavigationActivity), then the battery reports
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 365));
        shadowOf(Looper.getMainLooper()).idle();
        // The 0.01 delta absorbs float rounding in the tenths conversion.
        assertEquals(36.5f, CpuCooler.getInstance().getTemp(), 0.01f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CpuCoolActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("key_cut_down_temp", 2.5f);
        CpuCoolActivity activity = Robolectric.buildActivity(CpuCoolActivity.class, intent).setup().get();
        CpuCoolFragment cool = (CpuCoolFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        CpuCoolOverFragment over = null;
        // Polls at most 40 rounds. Each round sleeps 200 ms of real time so off-thread work can
        // move on, then runs 500 ms of scheduled main-looper time, and stops once the fragment
        // tagged cool_over_fragment exists.
        for (int i = 0; i < 40 && over == null; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            over = (CpuCoolOverFragment) cool.getChildFragmentManager().findFragmentByTag("cool_over_fragment");
        }
        assertNotNull("result fragment", over);
        // Two more seconds of looper time let the result fragment fill its views before
        // tv_clean_desc is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView desc = over.getView().findViewById(R.id.tv_clean_desc);
        // The expected text is formatted from the same resource with 2.5, which shows that the
        // extra's value reaches the result unchanged.
        assertEquals(activity.getString(R.string.cpu_result_temp, 2.5f), desc.getText().toString());
        assertFalse("cooled just now", CpuCooler.getInstance().isCoolDue());
        assertTrue(activity.getString(R.string.cool_clean_over).contentEquals(
                ((TextView) activity.findViewById(R.id.tv_cool_tip)).getText()));
    }
}
