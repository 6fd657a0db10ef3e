/*
 * Exercises the notification listener service that collects other apps' notifications. setUp
 * grants listener access, installs four apps, clears the manager and the tracker, and connects a
 * new service. post adds a notification to the shadow's active list and passes the matching
 * StatusBarNotification to onNotificationPosted, as the system would. The tests then read
 * NotificationCleanManager's list, the notifications still active, the foreground summary, the
 * overlay views and the started intents. The manager is cleared before every test; AppSettings
 * values set by one test are not reset here.
 */
package com.zenretec.ui.notifyclean;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.WindowManager;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.targetsdk.NotificationHelper;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.util.AppSettings;
import com.zenretec.util.notificationmanage.residentnotification.view.AccelerateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanServiceTest {

    private Application app;
    private NotificationCleanService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Notification access granted by the user (what the guide waits for).
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.speed.wclean/" + NotificationCleanService.class.getName());
        // Two plain apps and two system apps; "muted" and "allowed" mean something only once a
        // test adds them to the disable list and the whitelist.
        install("com.example.chat", "Chat", false);
        install("com.example.muted", "Muted", false);
        install("com.android.sysapp", "SysApp", true);
        install("com.android.allowed", "Allowed", true);
        NotificationCleanManager.getInstance().clearAll();
        // Activities other test classes left started would count as the app being on top.
        AppActivityTracker.getInstance().getStartedActivities().clear();
        ServiceController<NotificationCleanService> controller =
                Robolectric.buildService(NotificationCleanService.class).create();
        // Bound before onListenerConnected, the order the system uses.
        controller.get().onBind(new Intent(NotificationCleanService.class.getName()));
        service = controller.get();
        service.onListenerConnected();
    }

    /** Installs an app and tells the app's data center, as the package-added broadcast does. */
    public static void install(String pkg, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // The system flag is what puts an app under the system-app rule unless it is whitelisted.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The data center learns the label here; the test on collected notifications expects
        // appName "Chat" from it.
        AppDataCenter.getInstance().updateApp(pkg, true);
    }

    /**
     * Builds a notification titled "title <id>", optionally with a content intent and the ongoing
     * flag, makes it active, finds it again by key and hands it to the service; it throws if the
     * key is not active.
     */
    private StatusBarNotification post(String pkg, int id, boolean withIntent, boolean ongoing) {
        Notification.Builder b = new Notification.Builder(app, NotificationHelper.CHANNEL_NORMAL)
                .setSmallIcon(android.R.drawable.star_on)
                .setContentTitle("title " + id).setContentText("text " + id).setOngoing(ongoing);
        if (withIntent) {
            // The id as request code keeps each pending intent distinct.
            b.setContentIntent(PendingIntent.getActivity(app, id, new Intent(Intent.ACTION_VIEW), 0));
        }
        String key = shadowOf(service).addActiveNotification(pkg, id, b.build());
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                service.onNotificationPosted(sbn);
                return sbn;
            }
        }
        throw new AssertionError("not active: " + key);
    }

    private List<String> activeKeys() {
        List<String> keys = new ArrayList<>();
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            // Keys look like "com.example.chat/7".
            keys.add(sbn.getPackageName() + "/" + sbn.getId());
        }
        return keys;
    }

    /** J1: another app's clearable notification is kept, cancelled from the shade, and summed up. */
    @Test
    public void collectsAndCancelsAnotherAppsNotification() {
        post("com.example.chat", 7, true, false);

        List<NotificationInfo> kept = NotificationCleanManager.getInstance().getNotificationList();
        assertEquals(1, kept.size());
        assertEquals("com.example.chat", kept.get(0).pkg);
        assertEquals("title 7", kept.get(0).title.toString());
        assertEquals("Chat", kept.get(0).appName);
        assertNotNull(kept.get(0).intent);
        // The service cancels what it collects, so nothing stays active.
        assertTrue("cancelled from the shade", activeKeys().isEmpty());
        // The summary is posted as the service's foreground notification with id 2.
        assertEquals(2, shadowOf(service).getLastForegroundNotificationId());
        Notification summary = shadowOf(service).getLastForegroundNotification();
        assertEquals(NotificationHelper.CHANNEL_NORMAL, summary.getChannelId());
        assertNotNull("channel created",
                app.getSystemService(android.app.NotificationManager.class).getNotificationChannel(summary.getChannelId()));
    }

    /** The rules: own package, no contentIntent, ongoing, switched-off apps and system apps stay. */
    @Test
    public void filtersByPackageListsAndSystemApps() {
        AppSettings.addDisableCleanPackage("com.example.muted");
        AppSettings.addNotificationCleanWhitelist(java.util.Collections.singletonList("com.android.allowed"));

        // Worked case: own package (5), no intent (6), ongoing (7), disabled app (8) and system
        // app (9) stay active; the whitelisted system app (10) and the plain app (11) are
        // collected, giving 2 kept and 5 still active.
        post("com.speed.wclean", 5, true, false);
        post("com.example.chat", 6, false, false);
        post("com.example.chat", 7, true, true);
        post("com.example.muted", 8, true, false);
        post("com.android.sysapp", 9, true, false);
        post("com.android.allowed", 10, true, false);
        post("com.example.chat", 11, true, false);

        List<String> kept = new ArrayList<>();
        for (NotificationInfo info : NotificationCleanManager.getInstance().getNotificationList()) {
            kept.add(info.pkg + "/" + info.title);
        }
        assertEquals(2, kept.size());
        assertTrue(kept.contains("com.android.allowed/title 10"));
        assertTrue(kept.contains("com.example.chat/title 11"));
        assertTrue(NotificationCleanService.notificationsFiltered);
        List<String> active = activeKeys();
        assertEquals(5, active.size());
        assertTrue(active.contains("com.speed.wclean/5"));
        assertTrue(active.contains("com.android.sysapp/9"));

        // Switched off: nothing more is collected.
        AppSettings.setEnableCleanNotification(false);
        post("com.example.chat", 12, true, false);
        // Still 2: notification 12 is not collected after the switch-off.
        assertEquals(2, NotificationCleanManager.getInstance().getNotificationCount());
    }

    /** The floating bar pops at most once per 24 h, only while the app is in the background. */
    @Test
    public void floatingBarAtMostOncePerDay() {
        // Overlay permission is granted because the bar is added as a window view.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Views are counted relative to this number, since the window manager may already hold
        // views.
        int before = wm.getViews().size();
        post("com.example.chat", 20, true, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bar shown", before + 1, wm.getViews().size());
        // The recorded time is what the 24-hour limit is measured from.
        assertTrue(AppSettings.getLastRefreshNotificationsTime() > 0);

        post("com.example.chat", 21, true, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("not again within 24 h", before + 1, wm.getViews().size());
        // The second notification is still collected even though no bar is shown for it.
        assertEquals(2, NotificationCleanManager.getInstance().getNotificationCount());

        // Its clean button, once the bar has slid in, sends the quick-clean action to the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        android.view.View bar = wm.getViews().get(wm.getViews().size() - 1);
        bar.findViewById(R.id.btnClean).performClick();
        Intent clean = shadowOf(app).getNextStartedService();
        assertEquals(NotificationCleanService.cleanAction, clean.getAction());
        assertEquals(NotificationCleanService.class.getName(), clean.getComponent().getClassName());
    }

    /** J7: the summary's tap opens the list, its button cleans (through home, or at once and boost). */
    @Test
    public void summaryActionsOpenListOrClean() {
        post("com.example.chat", 30, true, false);
        Notification summary = shadowOf(service).getLastForegroundNotification();
        // The summary's pending intents are fed back to onStartCommand, as the system would
        // deliver them.
        Intent list = shadowOf(summary.contentIntent).getSavedIntent();
        Intent clean = shadowOf(summary.actions[0].actionIntent).getSavedIntent();

        service.onStartCommand(list, 0, 1);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
        // The list intent opens home with notification code 3.
        assertEquals(3, home.getIntExtra("notification", -1));

        service.onStartCommand(clean, 0, 2);
        home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
        // With the back-op setting as left, clean goes through home with code 14 and the one
        // collected notification is kept.
        assertEquals(14, home.getIntExtra("notification", -1));
        assertEquals(1, NotificationCleanManager.getInstance().getNotificationCount());

        // Back-op 0 cleans at once: the count drops to 0, the boost screen opens with key_tips 1
        // and the foreground summary is stopped.
        AppSettings.setNotificationCleanBackOp(0);
        service.onStartCommand(clean, 0, 3);
        Intent boost = shadowOf(app).getNextStartedActivity();
        assertEquals(AccelerateActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals(1, boost.getIntExtra("key_tips", -1));
        assertEquals(0, NotificationCleanManager.getInstance().getNotificationCount());
        assertTrue("summary removed", shadowOf(service).isForegroundStopped());
    }
}
