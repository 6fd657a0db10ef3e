/*
 * Robolectric test of the protection screen. With notifications disabled on the shadow
 * NotificationManager, the test opens the screen from a home row and builds it from the captured
 * intent. It then presses quick fix and follows the settings requests by draining the
 * application's started-activity queue after each lifecycle step; drained is the helper that
 * empties that queue.
 */
package com.zenretec.ui.home.protect;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.home.HomeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.zenretec.ui.home.HomeTabActivityTest.assertOpens;
import static com.zenretec.ui.home.HomeTabActivityTest.click;
import static com.zenretec.ui.home.HomeTabActivityTest.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProtectionActivityTest {

    /** Actions and component names of the activities started since the last call. */
    static java.util.List<String> drained(Application app) {
        // Calls getNextStartedActivity until it returns null, so each call empties the queue.
        // Intents without an action are recorded by their component class name.
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            names.add(i.getAction() != null ? i.getAction() : i.getComponent().getClassName());
        }
        return names;
    }

    /** Job 9: the protection row opens the screen; quick fix walks the requests and, once push access is granted, comes back. */
    @Test
    public void quickFixAsksEachPermissionAndReturnsWhenGranted() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Push access starts as not granted, which is the state from which the test expects both
        // requests and the count of 3 below.
        shadowOf(nm).setNotificationsEnabled(false);
        HomeTabActivity home = startHome(new Intent());
        // The row is found by its visible label text, so changing that string breaks the lookup.
        Intent row = click(home.getWindow().getDecorView(), "实时防护");
        assertOpens(row, ProtectionActivity.class, null);
        ActivityController<ProtectionActivity> page = Robolectric.buildActivity(ProtectionActivity.class, row).setup();
        assertEquals("3", ((TextView) page.get().findViewById(R.id.tv_need_protect_num)).getText().toString());

        // Drops earlier starts, such as the row's own intent, so drained returns only what quick
        // fix starts.
        shadowOf(app).clearNextStartedActivities();
        page.get().findViewById(R.id.btn_clear).performClick();
        assertTrue("battery whitelist asked", drained(app).contains(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS));
        // Returning from the battery page (pause, resume) and then leaving again (pause) is the
        // sequence after which the test expects the push-access request.
        page.pause().resume();
        page.pause();
        assertTrue("push access asked", drained(app).contains(Settings.ACTION_APP_NOTIFICATION_SETTINGS));
        shadowOf(nm).setNotificationsEnabled(true);
        // After access is granted, one second of looper time lets delayed main-thread work notice
        // the change; the test expects that work to start ProtectionActivity again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("back on this page once granted", drained(app).contains(ProtectionActivity.class.getName()));
    }
}
