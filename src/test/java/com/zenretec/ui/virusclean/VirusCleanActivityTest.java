/*
 * Starts VirusCleanActivity and checks that its animation fragment fills the animation container
 * first. It then advances the main looper in steps until a fragment appears in the result
 * container, and expects VirusCleanOverFragment. Finally it checks that the finish time saved in
 * AppSettings is recent and that the security text is on screen.
 */
package com.zenretec.ui.virusclean;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VirusCleanActivityTest {

    /** Home grid "病毒查杀": the scan plays to its end, the result slides up and the finish time is saved. */
    @Test
    public void scanEndsOnSafeResult() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VirusCleanActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VirusCleanActivity activity = Robolectric.buildActivity(VirusCleanActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container_anim) instanceof VirusCleanFragment);
        Fragment over = null;
        // Up to 40 rounds, each a 200 ms real sleep plus 500 ms of looper time: at most 8 s of
        // wall time and 20 s of scan animation.
        for (int i = 0; i < 40 && over == null; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            over = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container_result);
        }
        assertTrue(over instanceof VirusCleanOverFragment);
        // A finish time of 0 means none has been saved yet, so this polls up to 20 more rounds.
        for (int i = 0; i < 20 && AppSettings.getVirusKillFinishTime() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Being within 60 s of now shows the time was written by this run, not left over from an
        // earlier one.
        assertTrue("finish time saved", System.currentTimeMillis() - AppSettings.getVirusKillFinishTime() < 60_000);
        TextView security = activity.findViewById(R.id.tv_security);
        assertNotNull(security);
        assertTrue(security.isShown());
    }
}
