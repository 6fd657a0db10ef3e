/*
 * Robolectric tests of the auto-clean pop-up. The first test turns auto clean on from the home
 * screen's clean tab, sends an unlock broadcast with home in the background, and drives the pop-up
 * that starts. The second starts the pop-up directly and checks the size it records. Both read
 * results back through AppSettings, CleanTimeChecker and CleanSettings, and the first also checks
 * that a second unlock right after cleaning starts nothing.
 */
package com.zenretec.ui.home;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.os.CoreService;
import com.zenretec.ui.dumpclean.CleanSettings;
import com.zenretec.ui.dumpclean.CleanTimeChecker;
import com.zenretec.ui.settings.AutoCleanSettingActivity;
import com.zenretec.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.zenretec.ui.home.HomeTabActivityTest.assertOpens;
import static com.zenretec.ui.home.HomeTabActivityTest.startHomeController;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoCleanActivityTest {

    /** Job 10: auto clean switched on from the clean tab; the next unlock outside the app shows the pop-up, which cleans and records it. */
    @Test
    public void unlockAfterSwitchOnShowsAutoCleanPopUp() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HomeTabActivity> home = startHomeController(new Intent());
        // Finds the row by its visible text; the switch is looked up under the text's grandparent.
        View row = HomeTabActivityTest.find(home.get().getWindow().getDecorView(), "自动清理");
        ((View) row.getParent().getParent()).findViewById(R.id.tv_switch).performClick();
        assertTrue(AppSettings.isAutoCleanLocalSwitch());
        // Creates CoreService before the unlock broadcast is sent.
        Robolectric.buildService(CoreService.class).create();
        // Pausing and stopping home puts the app in the background, and clearing the queue makes
        // the next started activity come from the broadcast.
        home.pause().stop();
        shadowOf(app).clearNextStartedActivities();

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        Intent popUp = shadowOf(app).getNextStartedActivity();
        assertOpens(popUp, AutoCleanActivity.class, null);

        AutoCleanActivity page = Robolectric.buildActivity(AutoCleanActivity.class, popUp).setup().get();
        // Gives the pop-up ten seconds of main-looper time to finish before its views are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue("cleaned size shown", ((TextView) page.findViewById(R.id.tv_unit)).getText().length() > 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.auto_clean_finish_layout).getVisibility());
        assertTrue(CleanTimeChecker.isToday(AppSettings.getCleanFinishTime()));
        assertTrue(CleanSettings.getTotalCleanSize(app, 0) > 0);
        page.findViewById(R.id.iv_auto_clean_setting).performClick();
        assertOpens(shadowOf(page).getNextStartedActivity(), AutoCleanSettingActivity.class, null);

        // A second unlock right after the clean must start nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cleaned just now: no second pop-up", null, shadowOf(app).getNextStartedActivity());
    }

    /** Job 10 rule: with no scan result the pop-up cleans itself and counts the size it shows once. */
    @Test
    public void ownCleanIsCountedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        AutoCleanActivity page = Robolectric.buildActivity(AutoCleanActivity.class).setup().get();
        // Polls in 500 ms steps, up to 20 s of looper time, until the finish layout shows.
        for (int i = 0; i < 40 && page.findViewById(R.id.auto_clean_finish_layout).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        long shown = CleanSettings.getLastCleanSize(app, 0);
        // The bounds are bytes: 10_270 / 1024 ≈ 10.03 and 231_315 / 1024 ≈ 225.9, the 10-226 KB
        // range.
        assertTrue("a size of 10-226 KB", shown >= 10_270 && shown <= 231_315);
        // The running total equals the last clean's size, so that size was added exactly once.
        assertEquals(shown, CleanSettings.getTotalCleanSize(app, 0));
    }
}
