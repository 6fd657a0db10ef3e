package com.zenretec.util.notificationmanage;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.os.CoreService;
import com.zenretec.util.AppSettings;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationHandleServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Activities other test classes left started would count as a screen already on top.
        AppActivityTracker.getInstance().getStartedActivities().clear();
    }

    /** Hands a notification tap to the router; returns the "notification" code home receives. */
    private int route(Intent tap) {
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildService(NotificationHandleService.class, tap).create().startCommand(0, 1);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertNotNull("home opened for " + tap.getAction(), home);
        // A resident clean tap also asks CoreService to reset the rubbish text.
        shadowOf(app).clearStartedServices();
        return home.getIntExtra("notification", -1);
    }

    private Intent click(View bar, int id) {
        bar.findViewById(id).performClick();
        Intent tap = shadowOf(app).getNextStartedService();
        assertNotNull("tap on " + app.getResources().getResourceEntryName(id), tap);
        assertEquals(NotificationHandleService.class.getName(), tap.getComponent().getClassName());
        return tap;
    }

    /** J9 + J11: the resident toolbar is shown, and each of its buttons opens its home code. */
    @Test
    public void residentToolbarButtonsRouteToHomeCodes() {
        ModelFactory.getSettingsModel().setSettingsSwitchStatus(true);
        CoreService core = Robolectric.buildService(CoreService.class,
                new Intent(CoreService.ACTION_RESIDENT_VIEW).putExtra("action_type", 2)).create().startCommand(0, 1).get();
        assertEquals(666, shadowOf(core).getLastForegroundNotificationId());
        Notification bar = shadowOf(core).getLastForegroundNotification();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull("resident channel", nm.getNotificationChannel(bar.getChannelId()));

        View views = bar.contentView.apply(app, new FrameLayout(app));
        shadowOf(app).clearStartedServices();
        assertEquals(10, route(click(views, R.id.speed_container)));
        assertEquals(15, route(click(views, R.id.clean_container)));
        assertEquals(8, route(click(views, R.id.rl_cpu_cool)));
        assertEquals(9, route(click(views, R.id.rl_super_power)));
        assertEquals(4, route(click(views, R.id.rl_clean_wechat)));
        assertEquals(2, route(click(views, R.id.iv_settings)));
        assertEquals(0, route(shadowOf(bar.contentIntent).getSavedIntent()));

        // Switched off in the resident settings: the bar goes away.
        ModelFactory.getSettingsModel().setSettingsSwitchStatus(false);
        core.onStartCommand(new Intent(CoreService.ACTION_RESIDENT_VIEW).putExtra("action_type", 2), 0, 2);
        assertEquals(true, shadowOf(core).isForegroundStopped());
    }

    /** J10: on unlock a prompt is chosen by cause, posted on a created channel, at most once per interval. */
    @Test
    public void unlockPromptsByCauseOncePerInterval() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Prompts start at the configured hour; run at 12:xx local time whatever the clock says.
            int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", Math.max(0, 12 - utcHour))));
            AppSettings.setNotificationTime(12);
            AppSettings.setNotificationInterval(24);
            CoreService core = Robolectric.buildService(CoreService.class).create().get();
            NotificationManager nm = app.getSystemService(NotificationManager.class);

            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Notification neverCleaned = shadowOf(nm).getNotification(NotificationHelper.ID_NO_FIRST_CLEAN);
            assertNotNull("never cleaned", neverCleaned);
            assertNotNull(nm.getNotificationChannel(neverCleaned.getChannelId()));
            assertEquals(1, route(shadowOf(neverCleaned.contentIntent).getSavedIntent()));

            // Cleaned now, never boosted: nothing until the interval has passed, then the boost prompt.
            AppSettings.recordCleanFinishTime();
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertNull(shadowOf(nm).getNotification(NotificationHelper.ID_NO_FIRST_SPEED));
            AppSettings.setScreenOnNotificationTime(System.currentTimeMillis() - 25 * 3600 * 1000L);
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Notification neverBoosted = shadowOf(nm).getNotification(NotificationHelper.ID_NO_FIRST_SPEED);
            assertNotNull("never boosted", neverBoosted);
            assertEquals(10, route(shadowOf(neverBoosted.contentIntent).getSavedIntent()));
            core.onDestroy();
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
