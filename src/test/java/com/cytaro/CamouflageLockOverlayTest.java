/*
 * Robolectric tests of the camouflage app lock. With camouflage on, a sample package locked and
 * usage access allowed, a foreground event for that package must bring up a CamouflageFloatingView
 * window. The first test goes through leaving the home screen, the monitor service that starts,
 * and a long press on the enter view. The second test calls CamouflageLockOverlay directly and
 * counts covers after two scheduling ticks. Both tests read windows from the shadow WindowManager
 * and feed events through the shadow UsageStatsManager.
 */
package com.cytaro;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.zenretec.R;
import com.zenretec.os.CoreService;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.lock.LockAppFilter;
import com.zenretec.ui.lock.CamouflageTest;
import com.zenretec.ui.lock.ui.CamouflageFloatingView;
import com.zenretec.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import static com.zenretec.ui.home.HomeTabActivityTest.startHomeController;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CamouflageLockOverlayTest {

    static final String CHAT = "com.example.chat";

    /** Job 11: once the app leaves the screen, the lock monitor covers a locked app with the fake error; a 2 s hold lets the user in. */
    @Test
    public void lockedAppInFrontIsCovered() throws Exception {
        Application app = lockChatWithUsageAccess();

        ActivityController<HomeTabActivity> home = startHomeController(new Intent());
        // Drops the services started while home was built, so the loop below sees only those
        // started by leaving home.
        shadowOf(app).clearStartedServices();
        home.pause().stop();
        Intent monitor = null;
        // Drains the queue of started services. If several carry the monitor action, the last one
        // is kept.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if ("ACTION_START_APP_LOCK_MONITOR".equals(i.getAction())) {
                monitor = i;
            }
        }
        assertNotNull("app-lock monitor started when the app leaves the screen", monitor);
        // Builds the service from that intent and runs onCreate and onStartCommand on it.
        CoreService service = Robolectric.buildService(CoreService.class, monitor).create().startCommand(0, 1).get();
        UsageStatsManager usage = (UsageStatsManager) service.getSystemService(Context.USAGE_STATS_SERVICE);
        // A foreground event stamped now makes CHAT the latest foreground package in the service's
        // UsageStatsManager.
        shadowOf(usage).addEvent(CHAT, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);

        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        CamouflageFloatingView cover = null;
        // Polls up to 40 times. Each round has a real 200 ms sleep for work on other threads and
        // 200 ms of main-looper time for posted work, so about 8 s at most.
        for (int i = 0; i < 40 && cover == null; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (View v : windows.getViews()) {
                if (v instanceof CamouflageFloatingView) {
                    cover = (CamouflageFloatingView) v;
                }
            }
        }
        assertNotNull("locked app covered", cover);
        CamouflageTest.longPress(cover.findViewById(R.id.tv_enter));
        assertTrue("unlocked by the hold", !windows.getViews().contains(cover));
    }

    /** Two monitor ticks before the posted show runs must not stack a second cover that is never removed. */
    @Test
    public void twoTicksBeforeShowAddOneCover() {
        Application app = lockChatWithUsageAccess();
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(CHAT, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);

        CamouflageLockOverlay overlay = new CamouflageLockOverlay(app);
        // The test thread stands in as the work thread. Both schedule calls run before the main
        // looper idles, so any show they post is still pending.
        overlay.onWorkStart(Thread.currentThread());
        overlay.onWorkSchedule(Thread.currentThread());
        overlay.onWorkSchedule(Thread.currentThread());
        // Runs every pending posted task at once. The count below must still be one.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        int covers = 0;
        for (View v : windows.getViews()) {
            if (v instanceof CamouflageFloatingView) {
                covers++;
            }
        }
        assertEquals(1, covers);
    }

    /** Camouflage on, CHAT locked, and usage access granted, as the user sets them. */
    private static Application lockChatWithUsageAccess() {
        Application app = RuntimeEnvironment.getApplication();
        // Together with the two filter calls below, this makes CHAT a locked app under camouflage.
        AppSettings.setAppCamouflageSwitch(true);
        AppSettings.addAppLockLocalEnable(new String[]{CHAT});
        LockAppFilter.setFilterActive(true);
        LockAppFilter.saveFilter();
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Grants usage-stats access for this uid and package in the shadow AppOpsManager.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        return app;
    }
}
