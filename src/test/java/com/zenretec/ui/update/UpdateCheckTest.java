package com.zenretec.ui.update;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.home.HomeTabActivityTest;
import com.zenretec.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Home checks for an update silently after start: the upgrade stand-in answers the installed
     * version, which is stored, and the update-dialog event is posted for the screens waiting on it.
     */
    @Test
    public void silentCheckFromHomeStoresVersionAndPostsDialogEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        AppSettings.clearLatestVersion(app);
        UpdateUtils.getInstance().clearUpdateDialogPending();

        HomeTabActivityTest.startHome(new Intent());
        assertEquals(installedVersion(app), AppSettings.getLatestVersion(app, -1));
        assertTrue("dialog event posted", UpdateUtils.getInstance().isUpdateDialogPending());
    }

    /**
     * Without installs allowed home does not check; without a network the silent check posts the
     * event at once and asks nothing; a check from the More tab stores the version but posts none.
     */
    @Test
    public void checkGates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        AppSettings.clearLatestVersion(app);
        ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class, new Intent()).setup();
        UpdateUtils.getInstance().clearUpdateDialogPending();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-1, AppSettings.getLatestVersion(app, -1));
        assertFalse(UpdateUtils.getInstance().isUpdateDialogPending());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        UpdateUtils.getInstance().checkUpdateSilently(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UpdateUtils.getInstance().isUpdateDialogPending());
        assertEquals(-1, AppSettings.getLatestVersion(app, -1));

        shadowOf(cm).setActiveNetworkInfo(network);
        UpdateUtils.getInstance().clearUpdateDialogPending();
        UpdateUtils.getInstance().checkUpdate(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(installedVersion(app), AppSettings.getLatestVersion(app, -1));
        assertFalse(UpdateUtils.getInstance().isUpdateDialogPending());
        home.destroy();
    }

    private static int installedVersion(Application app) throws Exception {
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    }
}
