/*
 * Runs a first start from the manifest's launcher intent with the permissions already granted. The
 * splash shows a privacy consent dialog, and after its positive button it starts HomeTabActivity,
 * which is then built and checked for fragments and three bottom tabs. The start of home is polled
 * because the splash waits on a real-time Timer.
 */
package com.zenretec.ui.navigation;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.zenretec.R;
import com.zenretec.ui.home.HomeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    /** First start through the manifest: consent agreed, permissions granted, splash, then the home tabs. */
    @Test
    public void launcherReachesHomeAfterConsent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage("com.speed.wclean");
        // Guards that the manifest's entry point is the splash activity.
        assertEquals(NavigationActivity.class.getName(), launcher.getComponent().getClassName());

        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, launcher).setup().get();
        // Runs the pending main-looper work so the consent dialog is showing before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("privacy consent dialog", consent);
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The splash waits on java.util.Timer, which runs on real time.
        Intent next = null;
        // At most 40 rounds of 200 ms real sleep and 200 ms of looper time, about 8 seconds before
        // giving up.
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next = shadowOf(navigation).getNextStartedActivity();
        }
        assertNotNull("home started", next);
        assertEquals(HomeTabActivity.class.getName(), next.getComponent().getClassName());
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class, next).setup().get();
        // One second of looper time lets home attach its fragments before they are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(home.getSupportFragmentManager().getFragments().size() > 0);
        ViewGroup bottomTabs = home.findViewById(R.id.bottom_view);
        assertEquals("clean, space and more tabs", 3, bottomTabs.getChildCount());
    }
}
