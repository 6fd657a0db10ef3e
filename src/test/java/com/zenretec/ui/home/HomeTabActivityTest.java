/*
 * Robolectric tests of the home screen, plus helpers that other tests reuse. startHome and
 * startHomeController grant storage and phone-state permissions, let HomeLauncher start home, then
 * build home from that very intent and give its window focus. click, find and assertOpens locate
 * views by visible text, tap them and check which screen and action were started. The tests cover
 * tab choice, notification codes, the back-press detain dialog, the space and more tabs, the day
 * count and the idle full-screen ad request. Any AppSettings or PreferenceUtils entry a test
 * depends on is set inside that test.
 */
package com.zenretec.ui.home;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.libclean.ScanHelp;
import com.zenretec.R;
import com.zenretec.os.CoreService;
import com.zenretec.ui.ads.fullscreenvideoad.HomePauseScreenAd;
import com.zenretec.ui.cpucool.CpuCoolActivity;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.zenretec.ui.home.speed.SpeedupActivity;
import com.zenretec.ui.lock.CamouflageGuideActivity;
import com.zenretec.ui.notifyclean.NotificationGuideActivity;
import com.zenretec.ui.power.PowerSavingActivity;
import com.zenretec.ui.recyclebin.RecycleBinActivity;
import com.zenretec.ui.settings.SettingActivity;
import com.zenretec.ui.slidemenu.ClassifyActivity;
import com.zenretec.ui.virusclean.VirusCleanActivity;
import com.zenretec.util.AppSettings;
import com.zenretec.util.PreferenceUtils;
import com.zenretec.util.notificationmanage.residentnotification.settings.view.NotificationSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabActivityTest {

    /** Starts home with the intent HomeLauncher builds from the given extras; the window gains focus. */
    public static HomeTabActivity startHome(Intent extras) {
        return startHomeController(extras).get();
    }

    /**
     * Grants the three permissions before home starts. HomeLauncher.startHomeTab must start home
     * through the application, since its intent is taken from the application's started-activity
     * queue. setup() then runs create, start and resume, and one second of looper time lets posted
     * start-up work run.
     */
    public static ActivityController<HomeTabActivity> startHomeController(Intent extras) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        HomeLauncher.startHomeTab(app, extras);
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class, started).setup();
        home.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    /** Clicks the nearest clickable view holding the text; returns the next activity started. */
    public static Intent click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        // Climbs to the nearest ancestor with a click listener; the text view or some ancestor
        // must have one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        // Clearing the queue first makes the returned intent come from this click; it is null when
        // the click starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Depth-first, pre-order search returning the first shown TextView whose text equals the given
     * text, or null. isShown also requires every ancestor to be visible, so text on a hidden page
     * is skipped.
     */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * A null action expects an intent with no action; the screen's simple name labels each
     * failure.
     */
    public static void assertOpens(Intent intent, Class<?> screen, String action) {
        assertNotNull(screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(screen.getSimpleName(), action, intent.getAction());
    }

    /** Job 1: the tab_position extra selects the more tab; start-up work starts the resident notification. */
    @Test
    public void tabPositionSelectsTabAndResidentNotificationStarts() {
        HomeTabActivity home = startHome(new Intent().putExtra(HomeTabActivity.EXTRA_TAB_POSITION, 2));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.content_main)).getCurrentItem());
        boolean resident = false;
        Intent svc;
        // Drains every started service, looking for the CoreService start with action
        // resident_view and action_type 2.
        while ((svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            resident |= CoreService.class.getName().equals(svc.getComponent().getClassName())
                    && "resident_view".equals(svc.getAction()) && svc.getIntExtra("action_type", 0) == 2;
        }
        assertTrue("resident notification service started", resident);
    }

    /** Job 2: a notification code opens the screen it names. */
    @Test
    public void notificationCodeOpensItsScreen() {
        HomeTabActivity home = startHome(new Intent().putExtra(HomeTabActivity.EXTRA_NOTIFICATION, 4));
        // Code 4 opens the WeChat clean screen.
        assertOpens(shadowOf(home).getNextStartedActivity(), TencentCleanActivity.class, "clean_wechat");
    }

    /** Job 5: the grid and list rows of the clean tab open the screens they name. */
    @Test
    public void cleanTabRowsOpenTheirScreens() {
        HomeTabActivity home = startHome(new Intent());
        View root = home.getWindow().getDecorView();
        // Each click clears the queue first, so every check sees only that row's start.
        assertOpens(click(root, home.getString(R.string.phone_speed_on)), SpeedupActivity.class, null);
        assertOpens(click(root, home.getString(R.string.virus_clean)), VirusCleanActivity.class, null);
        assertOpens(click(root, home.getString(R.string.wechat_clean)), TencentCleanActivity.class, "clean_wechat");
        assertOpens(click(root, home.getString(R.string.pic_clean)), PicCleanActivity.class, null);
        assertOpens(click(root, home.getString(R.string.video_clean)), ClassifyActivity.class, "show_video_clean");
        assertOpens(click(root, home.getString(R.string.apk_manager)), ClassifyActivity.class, "show_apk_files");
        assertOpens(click(root, "QQ专清"), TencentCleanActivity.class, "clean_qq");
        Intent cpu = click(root, "CPU降温");
        assertOpens(cpu, CpuCoolActivity.class, null);
        // The CPU row also passes the key_cut_down_temp extra.
        assertTrue(cpu.hasExtra("key_cut_down_temp"));
        assertOpens(click(root, "超强省电"), PowerSavingActivity.class, null);
        assertOpens(click(root, home.getString(R.string.pic_recyclebin)), RecycleBinActivity.class, null);
        assertOpens(click(root, home.getString(R.string.application_deceive)), CamouflageGuideActivity.class, null);
    }

    /** Job 2 rule: each notification code, arriving while home is open, opens the screen it names. */
    @Test
    public void notificationCodeTable() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Built without HomeLauncher; each code is delivered through newIntent to the already
        // running screen.
        ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class).setup();
        // Rows are a code, the expected screen and the expected action. Code 4 is covered by
        // notificationCodeOpensItsScreen, and code 12 switches tabs instead, checked after the
        // loop.
        Object[][] table = {
                {1, SilverActivity.class, null}, {2, NotificationSettingsActivity.class, null},
                {3, NotificationGuideActivity.class, null}, {5, TencentCleanActivity.class, "clean_qq"},
                {6, ClassifyActivity.class, "show_apk_files"}, {7, ClassifyActivity.class, "show_video_clean"},
                {8, CpuCoolActivity.class, null}, {9, PowerSavingActivity.class, null},
                {10, SpeedupActivity.class, null}, {11, PicCleanActivity.class, null},
                {13, VirusCleanActivity.class, null}, {14, NotificationGuideActivity.class, null},
                {15, SilverActivity.class, null}};
        for (Object[] row : table) {
            shadowOf(app).clearNextStartedActivities();
            home.newIntent(new Intent().putExtra(HomeTabActivity.EXTRA_NOTIFICATION, (int) row[0]));
            shadowOf(Looper.getMainLooper()).idle();
            assertOpens(shadowOf(app).getNextStartedActivity(), (Class<?>) row[1], (String) row[2]);
        }
        home.newIntent(new Intent().putExtra(HomeTabActivity.EXTRA_NOTIFICATION, 12));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("code 12 shows the space tab", 1,
                ((ViewPager) home.get().findViewById(R.id.content_main)).getCurrentItem());
    }

    /** Job 3: back shows the detain dialog; its button opens the feature it offers. */
    @Test
    public void backShowsDetainDialogWhoseButtonOpensTheFeature() {
        // Recording a clean today makes the dialog skip the clean offer, so its button offers
        // speed-up.
        AppSettings.recordCleanFinishTime();
        HomeTabActivity home = startHome(new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("detain dialog shown", dialog != null && dialog.isShowing());
        dialog.findViewById(R.id.btn_bottom).performClick();
        assertOpens(shadowOf(home).getNextStartedActivity(), SpeedupActivity.class, null);
        assertTrue("home stays", !home.isFinishing());
    }

    /** Job 3 rule: the dialog offers clean (after a scan with junk; opens the clean screen ready to clean), then speed-up, then virus, each only if not done today; then back exits on the second press. */
    @Test
    public void detainDialogChoiceOrder() throws Exception {
        HomeTabActivity home = startHome(new Intent());
        ScanHelp scan = ScanHelp.getInstance();
        // Waits up to 60 rounds for the home scan to end with a nonzero residual size, the case in
        // which the clean offer comes first.
        for (int i = 0; i < 60 && (scan.isScanning() || scan.getResidualSize() == 0); i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        String[] expected = {home.getString(R.string.goto_clean), home.getString(R.string.goto_speedup), home.getString(R.string.goto_virus)};
        for (String button : expected) {
            // Reset before each back press, as the dialog must show on each of the three presses.
            PreferenceUtils.put("key_homedetain_dialog_show_lasttime", 0L);
            home.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(button, ((TextView) dialog.findViewById(R.id.btn_bottom)).getText().toString());
            // Each branch marks its feature done today, so the next press offers the next feature
            // in the expected order.
            if (button.equals(expected[0])) {
                shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
                dialog.findViewById(R.id.btn_bottom).performClick();
                Intent clean = shadowOf(home).getNextStartedActivity();
                assertOpens(clean, SilverActivity.class, null);
                assertTrue(clean.getBooleanExtra("key_show_start_clean", false));
                AppSettings.recordCleanFinishTime();
            } else if (button.equals(expected[1])) {
                dialog.dismiss();
                AppSettings.setSpeedUpFinishTime(System.currentTimeMillis());
            } else {
                dialog.dismiss();
                AppSettings.setVirusKillFinishTime(System.currentTimeMillis());
            }
        }
        PreferenceUtils.put("key_homedetain_dialog_show_lasttime", 0L);
        // Cleared so that a null latest dialog proves this press showed none.
        ShadowDialog.reset();
        home.onBackPressed();
        assertEquals(null, ShadowDialog.getLatestDialog());
        // With all three done, the first back only shows a toast and the second finishes home.
        assertEquals(home.getString(R.string.press_oncemore_exit), ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue("second back exits", home.isFinishing());
    }

    /** Job 6: the space tab shows the storage use and its rows open the cleaners. */
    @Test
    public void spaceTabShowsStorageAndOpensCleaners() {
        HomeTabActivity home = startHome(new Intent());
        View root = home.getWindow().getDecorView();
        click(root, home.getString(R.string.appstore_space));
        assertEquals(1, ((ViewPager) home.findViewById(R.id.content_main)).getCurrentItem());
        TextView used = home.findViewById(R.id.tv_space_used);
        assertTrue(used.getText().length() > 0);
        assertOpens(click(root, home.getString(R.string.space_pictures)), PicCleanActivity.class, null);
        assertOpens(click(root, home.getString(R.string.space_videos)), ClassifyActivity.class, "show_video_clean");
    }

    /** Job 7: the more tab shows the days with the app and opens settings (its update check and feedback: MoreFragmentTest). */
    @Test
    public void moreTabOpensSettings() {
        HomeTabActivity home = startHome(new Intent().putExtra(HomeTabActivity.EXTRA_TAB_POSITION, 2));
        // The day count is compared as plain text.
        assertEquals(String.valueOf(AppSettings.getDaysSinceFirstLaunch()), ((TextView) home.findViewById(R.id.tv_days)).getText().toString());
        home.findViewById(R.id.rl_setting).performClick();
        assertOpens(shadowOf(home).getNextStartedActivity(), SettingActivity.class, null);
    }

    /** Job 7: a first launch at 00:00 UTC+8 today is still day 1. */
    @Test
    public void firstLaunchAtMidnightUtc8IsDayOne() {
        long now = System.currentTimeMillis();
        // Stores the start of today in UTC+8. Taking millisPerDay as 86,400,000: at 10:00 UTC, now
        // + 8 h falls at 18:00 of the UTC+8 day, so subtracting 18 h gives 16:00 UTC the day
        // before, which is 00:00 UTC+8 today.
        PreferenceUtils.put("key_first_launch_time", now - (now + 8 * 3600 * 1000L) % AppSettings.millisPerDay);
        assertEquals(1, AppSettings.getDaysSinceFirstLaunch());
    }

    /** Job 3: on the clean tab, the pause time (15 s) without a touch asks for the full-screen ad; a touch restarts the wait. */
    @Test
    public void idleCleanTabAsksForFullScreenAd() {
        // Turns the pause ad switch on before home starts.
        AppSettings.setIntPref(HomePauseScreenAd.SWITCH_KEY, 1);
        HomeTabActivity home = startHome(new Intent());
        Application app = RuntimeEnvironment.getApplication();
        // startHome already ran 1 s of looper time; 5 s more pass before the touch, 6 s in all.
        // Without a reset, the 15 s wait would end 9 s later, inside the 14 s below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        long t = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals("a touch restarts the wait", null, adAsked(app));
        // 16 s after the touch, past the 15 s wait, an ad start is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull("full-screen ad asked after 15 s idle", adAsked(app));
    }

    /**
     * Drains the whole started-activity queue and returns the last intent whose data has the
     * mobads scheme, or null. Because it drains the queue, a later call sees only activities
     * started after this one.
     */
    static Intent adAsked(Application app) {
        Intent ad = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getData() != null && "mobads".equals(i.getData().getScheme())) {
                ad = i;
            }
        }
        return ad;
    }
}
