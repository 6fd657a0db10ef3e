package com.zenretec.ui.navigation;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.zenretec.targetsdk.PermissionPolicyHelper;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Each test appends the page value and, for the clean page, a params value.
     */
    private static final String LINK = "jfclean://com.speed.wclean:6666/startApp?channel=test&page=";

    @Before
    public void consentGiven() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Recorded as already shown, so the splash proceeds as it would after consent was given.
        PreferenceUtils.put(PermissionPolicyHelper.POLICY_DIALOG_SHOWN_KEY, true);
    }

    /** A WeChat-clean link skips the splash, reaches home, and home opens WeChat clean. */
    @Test
    public void linkOpensNamedScreenThroughHome() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "clean&params=clean_wechat"));
        Robolectric.buildActivity(NavigationActivity.class, link).setup();
        Intent home = waitForStart(HomeTabActivity.class);
        // The clean page with params clean_wechat arrives at home as notification code 4.
        assertEquals(4, home.getIntExtra("notification", 0));

        // Focus is given to home because the test expects home to start the named screen only
        // then.
        Robolectric.buildActivity(HomeTabActivity.class, home).setup().windowFocusChanged(true);
        Intent screen = waitForStart(TencentCleanActivity.class);
        // The params value is passed on as the started screen's action.
        assertEquals("clean_wechat", screen.getAction());
    }

    /** A link that arrives while the splash is up (onNewIntent) is followed too; other params mean a junk scan. */
    @Test
    public void repeatLinkThroughOnNewIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent starts the splash as a normal launch, before any link
        // arrives.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage("com.speed.wclean");
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class, launcher).setup();
        // Delivers the link through onNewIntent while the splash is still up.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "picClean")));
        Intent home = waitForStart(HomeTabActivity.class);
        // The picClean page arrives at home as code 11.
        assertEquals(11, home.getIntExtra("notification", 0));

        // The first splash is destroyed before the next link, so only the new one can start home.
        controller.destroy();
        Robolectric.buildActivity(HomeTabActivity.class, home).setup().windowFocusChanged(true);
        waitForStart(PicCleanActivity.class);

        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "clean&params=anything"));
        Robolectric.buildActivity(NavigationActivity.class, other).setup();
        // Any other params value on the clean page gives code 1, the junk scan.
        assertEquals(1, waitForStart(HomeTabActivity.class).getIntExtra("notification", 0));
    }

    /** Recreated from saved state while started by a link: home is started once, not twice. */
    @Test
    public void restoredLinkStartsHomeOnce() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "picClean"));
        // Passing a Bundle makes onCreate see saved state, as in a recreated activity.
        Robolectric.buildActivity(NavigationActivity.class, link).setup(new Bundle());
        assertEquals(11, waitForStart(HomeTabActivity.class).getIntExtra("notification", 0));
        // Gives a second start of home time to happen, then drains every remaining started intent
        // and fails on any that targets home.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(next.getComponent()).contains(HomeTabActivity.class.getName()));
        }
    }

    /** Follows the screens the app starts until one of the given class. */
    static Intent waitForStart(Class<? extends Activity> expected) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // At most 40 rounds of 100 ms real sleep plus 200 ms of looper time, so the search gives
        // up after about 4 seconds of real time.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Intents for other screens are consumed and dropped, so waiting for the same class
            // twice needs two starts.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(expected.getName())) {
                    return next;
                }
            }
        }
        throw new AssertionError(expected.getSimpleName() + " not started");
    }
}
