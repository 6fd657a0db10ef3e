/*
 * Checks the hot-start splash shown when the app comes back from the background. A
 * NavigationActivity start with navigation_key 7 must appear only when the time away exceeds the
 * wait and the interval since the last splash has passed. One test steps through four returns with
 * tuned AppSettings values. backgroundAndReturn stops and restarts the home controller with a real
 * sleep between, and nextNavigation looks for the splash among the started intents. The settings,
 * the activity tracker and NavigationController are shared across the steps, so their order
 * matters.
 */
package com.zenretec.ui.navigation;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zenretec.os.AppActivityTracker;
import com.zenretec.targetsdk.PermissionPolicyHelper;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.util.AppSettings;
import com.zenretec.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotStartTest {

    /**
     * Back from the background past the hot wait: the splash (navigation_key 7) shows and then
     * finishes without opening home again, so the user is back on the screen left. A return
     * before the wait, or within the interval after the last splash, shows none; the screen
     * timings count from the app going to the background too.
     */
    @Test
    public void returnAfterWaitShowsSplashThenTheScreenLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        PreferenceUtils.put(PermissionPolicyHelper.POLICY_DIALOG_SHOWN_KEY, true);
        // the tracker and the controller are process-wide: clear what earlier tests left
        AppActivityTracker.getInstance().getStartedActivities().clear();
        // Home is the only tracked activity, so stopping it puts the app in the background.
        ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class, new Intent()).setup();
        // Consumes what home starts on its own, so later checks see only starts caused by a
        // return.
        drainStarted();
        NavigationController.setLaunching(false);
        // With a 300 ms wait and a 60 s interval: back after 0 ms shows nothing, back after 400 ms
        // shows the splash, and another 400 ms absence falls within the 60 s since that splash and
        // shows nothing.
        AppSettings.setSdkHotWaitTime(300);
        AppSettings.setSdkHotIntervalTime(60_000);

        backgroundAndReturn(home, 0);
        assertNull("back within the wait", nextNavigation());

        backgroundAndReturn(home, 400);
        Intent splash = nextNavigation();
        assertEquals(7, splash.getIntExtra("navigation_key", 0));
        // The splash is built from the captured intent to check that it finishes on its own.
        ActivityController<NavigationActivity> navigation = Robolectric.buildActivity(NavigationActivity.class, splash).setup();
        // Polls at most 40 times, about 8 seconds of real sleep, until the splash finishes.
        for (int i = 0; i < 40 && !navigation.get().isFinishing(); i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue("splash ends", navigation.get().isFinishing());
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse("home is not opened again", HomeTabActivity.class.getName().equals(next.getComponent().getClassName()));
        }
        // Tears the splash down so it is not left among the started activities for the last step.
        navigation.pause().stop().destroy();

        backgroundAndReturn(home, 400);
        assertNull("within the interval", nextNavigation());

        // The screen wait and interval of 300 ms are also counted from going to the background, so
        // a 400 ms absence shows the splash again even though the 60 s hot interval has not
        // passed.
        AppSettings.setSdkScreenWaitTime(300);
        AppSettings.setSdkScreenIntervalTime(300);
        backgroundAndReturn(home, 400);
        assertEquals(7, nextNavigation().getIntExtra("navigation_key", 0));
    }

    private static void backgroundAndReturn(ActivityController<HomeTabActivity> home, long millis) throws InterruptedException {
        home.pause().stop();
        // A real sleep, because the test relies on wall-clock time passing while the app is away.
        Thread.sleep(millis);
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextNavigation() {
        // Returns the first splash intent found, consuming every started intent before it, or null
        // when none is queued.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (NavigationActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private static void drainStarted() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The empty body only drains the queue of started activities.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the home screen's own start-up screens
        }
    }
}
