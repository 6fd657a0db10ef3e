/*
 * Robolectric test of the camouflage flow. installApps registers two fake packages on the shadow
 * PackageManager, and the test walks from home to the guide and then to the app list, building
 * each activity from the captured intent. longPress holds the list's entry view to turn camouflage
 * on, and a row's switch locks the user app. Last, the list's result is handed back to the guide
 * by hand, first with usage access denied and then granted, to check which screens the guide
 * starts.
 */
package com.zenretec.ui.lock;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.zenretec.R;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.zenretec.ui.home.HomeTabActivityTest.assertOpens;
import static com.zenretec.ui.home.HomeTabActivityTest.click;
import static com.zenretec.ui.home.HomeTabActivityTest.find;
import static com.zenretec.ui.home.HomeTabActivityTest.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CamouflageTest {

    /**
     * Package of the user app; the test also looks it up in the locked set.
     */
    static final String CHAT = "com.example.chat";

    /** A user app to lock, beside a system app as every phone has. */
    static void installApps() {
        // CHAT gets flags 0 and the label "Chat", which the list is searched for. The other
        // package gets FLAG_SYSTEM and the label "System".
        for (String pkg : new String[]{CHAT, "com.example.system"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = pkg.equals(CHAT) ? "Chat" : "System";
            info.applicationInfo.flags = pkg.equals(CHAT) ? 0 : ApplicationInfo.FLAG_SYSTEM;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /**
     * Sends DOWN, then advances the main looper 2100 ms so that any long-press timer posted on
     * DOWN can fire. It then sends UP timed at t + 2100 and idles 300 ms more for work posted on
     * release. Both events use the same point (1, 1), so the gesture is a hold, not a move.
     */
    public static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Job 11: guide, then the app list: a 2 s hold on the fake error turns camouflage on, a switch locks an app. */
    @Test
    public void guideThenListLocksAnApp() throws Exception {
        installApps();
        HomeTabActivity home = startHome(new Intent());
        Intent guideIntent = click(home.getWindow().getDecorView(), home.getString(R.string.application_deceive));
        assertOpens(guideIntent, CamouflageGuideActivity.class, null);
        CamouflageGuideActivity guide = Robolectric.buildActivity(CamouflageGuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.tv_open).performClick();
        // Clicking tv_open is expected to start the list screen, and this intent is reused later
        // when the result is fed back to the guide.
        Intent listIntent = shadowOf(guide).getNextStartedActivity();
        assertOpens(listIntent, CamouflageCheckActivity.class, null);

        CamouflageCheckActivity list = Robolectric.buildActivity(CamouflageCheckActivity.class, listIntent).setup().get();
        View root = list.getWindow().getDecorView();
        // Apps are listed in the background: this waits up to 40 rounds of 200 ms sleep plus 200
        // ms of looper time for the "Chat" label.
        for (int i = 0; i < 40 && find(root, "Chat") == null; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertNotNull("installed app listed", find(root, "Chat"));
        longPress(list.findViewById(R.id.tv_enter));
        assertTrue(AppSettings.isAppCamouflage());
        assertEquals(CamouflageCheckActivity.RESULT_UNLOCKED, shadowOf(list).getResultCode());
        ((View) find(root, "Chat").getParent()).findViewById(R.id.func_switcher).performClick();
        assertTrue(LockAppFilter.getLockedPackages().contains(CHAT));

        AppOpsManager ops = (AppOpsManager) guide.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_IGNORED for usage stats, on the test's own uid and package, makes usage access read
        // as not granted.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), guide.getPackageName(), AppOpsManager.MODE_IGNORED);
        // Delivers the list's result code to the guide as if it were returning from the list
        // started earlier.
        shadowOf(guide).receiveResult(listIntent, CamouflageCheckActivity.RESULT_UNLOCKED, null);
        assertEquals("usage access asked for the lock", Settings.ACTION_USAGE_ACCESS_SETTINGS,
                shadowOf(guide).getNextStartedActivity().getAction());
        // With access now allowed, the loop polls up to 40 rounds for the guide to start
        // something, and expects it to reopen CamouflageGuideActivity.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), guide.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Intent back = null;
        for (int i = 0; i < 40 && back == null; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            back = shadowOf(guide).getNextStartedActivity();
        }
        assertOpens(back, CamouflageGuideActivity.class, null);
    }
}
