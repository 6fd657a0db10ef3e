/*
 * Opens AccelerateActivity through its own start helper with a tips value and polls until the
 * result text is visible. The first boost must report a freed amount or the end string, with a
 * percentage. After the notification list is cleared, a second open with tips 1 must show the
 * notify-end string and leave the percentage empty, because it comes within 30 s of the first
 * boost.
 */
package com.zenretec.util.notificationmanage.residentnotification.view;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.notifyclean.NotificationCleanManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccelerateActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The activity is built from the intent that start records on the application, so any extras
     * start adds reach the activity.
     */
    private AccelerateActivity open(int tips) {
        AccelerateActivity.start(app, tips);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(AccelerateActivity.class, intent).setup().get();
    }

    /** Waits (the boost kills processes on its own thread) until the result text is shown. */
    private String result(AccelerateActivity activity) throws InterruptedException {
        TextView result = activity.findViewById(R.id.tv_result);
        // At most 40 rounds of 100 ms sleep and 500 ms looper time: about 4 s of wall time and 20
        // s of simulated time.
        for (int i = 0; i < 40 && result.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // This fails the test if the text never became visible, rather than returning hidden text.
        assertEquals(View.VISIBLE, result.getVisibility());
        return result.getText().toString();
    }

    /** J8: the boost runs to its result; after a quick clean it reports the notifications left; within 30 s it only replays. */
    @Test
    public void boostShowsResultThenReplaysWithin30s() throws Exception {
        AccelerateActivity first = open(0);
        String freed = result(first);
        // The actual text is the assertion message, so a failure shows what was displayed.
        assertTrue(freed, freed.startsWith("Freed") || freed.equals(app.getString(R.string.accelerate_end)));
        assertTrue(((TextView) first.findViewById(R.id.tv_percent)).getText().toString().endsWith("%"));

        // The notification list is emptied before the second open, which passes tips 1.
        NotificationCleanManager.getInstance().clearAll();
        AccelerateActivity afterClean = open(1);
        assertEquals(app.getString(R.string.accelerate_notify_end), result(afterClean));
        assertEquals("no new boost within 30 s", "", ((TextView) afterClean.findViewById(R.id.tv_percent)).getText().toString());
    }
}
