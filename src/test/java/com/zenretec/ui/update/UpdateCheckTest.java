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

import java.io.File;
import java.time.Duration;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Home checks for an update silently after start: the version the server stand-in serves is
     * stored, and the update-dialog event is posted for the screens waiting on it.
     */
    @Test
    public void silentCheckFromHomeStoresVersionAndPostsDialogEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        AppSettings.clearLatestVersion(app);
        UpdateUtils.getInstance().clearUpdateDialogPending();
        ApiServer server = ApiServer.start(new File("stubs/server"));

        HomeTabActivityTest.startHome(new Intent());
        assertEquals(SERVED_VERSION, awaitLatestVersion(app));
        assertTrue("dialog event posted", UpdateUtils.getInstance().isUpdateDialogPending());
        server.stop();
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
        ApiServer server = ApiServer.start(new File("stubs/server"));
        UpdateUtils.getInstance().checkUpdate(true);
        assertEquals(SERVED_VERSION, awaitLatestVersion(app));
        assertFalse(UpdateUtils.getInstance().isUpdateDialogPending());
        server.stop();
        home.destroy();
    }

    /** stubs/server/upgrade/YOUR_UPGRADE_APP_KEY.json */
    private static final int SERVED_VERSION = 2;

    /** The server answers on another thread: waits for the stored latest version (-1: none). */
    private static int awaitLatestVersion(Application app) throws Exception {
        for (int i = 0; i < 50 && AppSettings.getLatestVersion(app, -1) == -1; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return AppSettings.getLatestVersion(app, -1);
    }
}
