/*
 * Drives the notification-clean flow end to end under Robolectric. The guide activity asks for
 * listener access and forwards to the detail activity once access appears in the secure setting.
 * The detail activity then lists and cleans what the shared NotificationCleanManager singleton
 * holds. Access is faked by writing the secure listener setting directly, and a system settings
 * activity is registered so that the access request resolves. The second test also checks that
 * switching the feature off on SettingActivity closes an open detail page and sends the user back
 * to a guide that does not forward again.
 */
package com.zenretec.ui.notifyclean;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.settings.SettingActivity;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationGuideActivityTest {

    /**
     * Builds a minimal NotificationInfo for the list. The app name repeats the package and the
     * content is fixed, so rows differ only by package, title and time.
     */
    private static NotificationInfo info(String pkg, String title, long time) {
        NotificationInfo info = new NotificationInfo();
        info.pkg = pkg;
        info.appName = pkg;
        info.title = title;
        info.content = "text";
        info.time = time;
        return info;
    }

    /** J2 + J3: guide asks for access, access granted, detail lists, clean all, result page. */
    @Test
    public void guideThenDetailCleansAllAndShowsResult() {
        Application app = RuntimeEnvironment.getApplication();
        // No access yet (an empty list: the support library keeps the last list it read).
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        // A system activity with a default-category filter for the listener-settings action is
        // registered, so that this action resolves to an activity in the shadow package manager.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.NotificationAccess");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter filter = new IntentFilter(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);

        // setup() takes the activity through create, start and resume, so the guide has already
        // checked access once before the first assertion.
        ActivityController<NotificationGuideActivity> guideController =
                Robolectric.buildActivity(NotificationGuideActivity.class).setup();
        NotificationGuideActivity guide = guideController.get();
        assertFalse("guide shown while access is missing", guide.isFinishing());
        // With access missing, the tap must start the listener-settings screen; the started intent
        // is popped and checked by its action.
        guide.findViewById(R.id.btnClear).performClick();
        Intent asked = shadowOf(guide).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, asked.getAction());

        // The user grants access in the system screen and comes back.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.speed.wclean/" + NotificationCleanService.class.getName());
        // The setting value is a flattened component name: a package, a slash, then the service
        // class. Pausing and resuming the guide makes it look at access again, and with access
        // present it starts the detail page and finishes.
        guideController.pause().resume();
        Intent detailIntent = null;
        // Pops started intents until one targets the detail activity, skipping any others. The
        // loop ends at the first match or at an empty queue, so detailIntent stays null if the
        // detail page was never started.
        for (Intent next = shadowOf(guide).getNextStartedActivity(); next != null && detailIntent == null;
             next = shadowOf(guide).getNextStartedActivity()) {
            if (next.getComponent() != null
                    && NotifyCleanDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
                detailIntent = next;
            }
        }
        assertNotNull("detail opened", detailIntent);
        assertTrue(guide.isFinishing());
        // After the forward, the stored clean-notification switch reads on; the second test later
        // turns it off from the settings page.
        assertTrue(AppSettings.isEnableCleanNotification());

        // The manager is a process-wide singleton, so it is emptied first; the detail page then
        // sees exactly the two notifications added here.
        NotificationCleanManager manager = NotificationCleanManager.getInstance();
        manager.clearAll();
        manager.addNotification(info("com.example.a", "one", 1));
        manager.addNotification(info("com.example.b", "two", 2));
        NotifyCleanDetailActivity detail = Robolectric.buildActivity(NotifyCleanDetailActivity.class, detailIntent)
                .setup().get();
        // Advancing the paused main looper by 1200 ms lets the detail page's delayed loading tasks
        // run before the adapter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        ListView list = detail.findViewById(R.id.listNotification);
        assertEquals("header + 2 rows", 3, list.getAdapter().getCount());

        detail.findViewById(R.id.btnNotificationClean).performClick();
        // Polls up to 40 times, advancing 250 ms each time, so cleaning gets at most 10 s of
        // looper time. The fragment under that tag must be the result fragment, and the two
        // notifications added above give the 2 in the text.
        Fragment over = null;
        for (int i = 0; i < 40 && over == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            over = detail.getSupportFragmentManager().findFragmentByTag("NotifyCleanInfoStreamListFragment");
        }
        assertTrue("result page", over instanceof NotifyCleanOverFragment);
        assertEquals(0, manager.getNotificationCount());
        TextView desc = detail.findViewById(R.id.tv_clean_desc);
        assertEquals("Cleaned 2 notifications", desc.getText().toString());
    }

    /** Guide and detail agree: granted + on goes straight on; switched off in settings, the detail returns to a guide that stays. */
    @Test
    public void guideAndDetailAgreeOnTheSwitch() {
        // Same resolvable settings screen as in the first test, but here access is granted before
        // the guide opens.
        Application app = RuntimeEnvironment.getApplication();
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.NotificationAccess");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter filter = new IntentFilter(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.speed.wclean/" + NotificationCleanService.class.getName());

        NotificationGuideActivity guide = Robolectric.buildActivity(NotificationGuideActivity.class).setup().get();
        // With access present, the guide forwards during setup and finishes at once, leaving the
        // detail intent as the next started activity.
        assertTrue(guide.isFinishing());
        Intent detailIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(NotifyCleanDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        NotifyCleanDetailActivity detail = Robolectric.buildActivity(NotifyCleanDetailActivity.class, detailIntent)
                .setup().get();

        // The global switch turned off on the settings page while the detail page is open.
        ActivityController<SettingActivity> settingsPage =
                Robolectric.buildActivity(SettingActivity.class,
                        new Intent().setAction(SettingActivity.ACTION_OPEN_NOTIFICATION_SETTINGS)).setup();
        // Position 0 of the list opened with the notification-settings action holds the global
        // switch. Clicking it turns the stored switch off, and the open detail page reacts by
        // finishing and starting the guide.
        RecyclerView list = settingsPage.get().findViewById(R.id.settings_list);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.func_switcher).performClick();
        assertFalse(AppSettings.isEnableCleanNotification());
        assertTrue("detail closed", detail.isFinishing());
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(NotificationGuideActivity.class.getName(), back.getComponent().getClassName());
        // The guide built from the returned intent must stay open even though access is still
        // granted, because the switch is now off.
        NotificationGuideActivity again = Robolectric.buildActivity(NotificationGuideActivity.class, back).setup().get();
        assertFalse("no bounce", again.isFinishing());
    }
}
