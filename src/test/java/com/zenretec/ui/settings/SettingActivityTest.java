/*
 * Drives SettingActivity and the screens its rows open. Rows are found by title after a forced
 * layout, and clicks are checked by the activity or service they start. Switches are checked by
 * the values stored in AppSettings, the SettingUtils lists or the resident-notification model. One
 * test covers the per-app notification switches, where apps move in and out of the blacklist or
 * whitelist. Another covers the auto-scan switch, which is saved only after the system
 * notification setting is on and the page resumes.
 */
package com.zenretec.ui.settings;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.os.CoreService;
import com.zenretec.ui.dumpclean.CleanSetActivity;
import com.zenretec.util.AppSettings;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory;
import com.zenretec.util.notificationmanage.residentnotification.settings.view.NotificationSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.zenretec.ui.notifyclean.NotificationCleanServiceTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Children of a RecyclerView exist only after layout, so the list is measured and laid out at
     * 1080 by 4000 before the search. The first child whose title view has exactly the given text
     * is returned; otherwise an AssertionError names the missing title.
     */
    private View rowOf(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.title);
            if (t != null && title.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private View switcherOf(RecyclerView list, String title) {
        return rowOf(list, title).findViewById(R.id.func_switcher);
    }

    /**
     * Clicks the row titled with the string resource's text and pops the activity that row
     * started. The title text is the failure message when nothing was started.
     */
    private Intent clickRow(SettingActivity activity, int titleRes) {
        rowOf((RecyclerView) activity.findViewById(R.id.settings_list), app.getString(titleRes)).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(app.getString(titleRes), next);
        return next;
    }

    /** J12 + J13: the settings list opens each screen; the resident and auto-clean switches are saved. */
    @Test
    public void settingsRowsOpenScreensAndSwitchesSave() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup().get();
        // Idle runs the work the activity posted to the main looper after setup, before any rows
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CleanSetActivity.class.getName(),
                clickRow(activity, R.string.clean_setting_title).getComponent().getClassName());
        assertEquals(SettingChildActivity.class.getName(),
                clickRow(activity, R.string.application_deceive).getComponent().getClassName());
        assertEquals(RecommendSettingActivity.class.getName(),
                clickRow(activity, R.string.setting_item_recommend_title).getComponent().getClassName());

        // The resident switch flips the model's stored status and starts CoreService, which is
        // read from the application's service queue.
        Intent resident = clickRow(activity, R.string.ongoing_notification_title);
        NotificationSettingsActivity residentSettings =
                Robolectric.buildActivity(NotificationSettingsActivity.class, resident).setup().get();
        boolean before = ModelFactory.getSettingsModel().getSettingsSwitchStatus();
        residentSettings.findViewById(R.id.layout_resident_switch).performClick();
        assertEquals(!before, ModelFactory.getSettingsModel().getSettingsSwitchStatus());
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Intent autoClean = clickRow(activity, R.string.auto_clean);
        AutoCleanSettingActivity autoCleanSettings =
                Robolectric.buildActivity(AutoCleanSettingActivity.class, autoClean).setup().get();
        // The check view on the auto-clean screen flips the stored local switch.
        boolean was = AppSettings.isAutoCleanLocalSwitch();
        autoCleanSettings.findViewById(R.id.iv_check).performClick();
        assertEquals(!was, AppSettings.isAutoCleanLocalSwitch());
    }

    /** J6: per-app switches are saved so that the listener skips or collects the app. */
    @Test
    public void notificationCleanSwitchesAreSaved() {
        // The first two apps are installed with false and the third with true; only the third is
        // tracked in the whitelist below.
        install("com.example.chat", "Chat", false);
        install("com.tencent.mm", "WeChat", false);
        install("com.android.sysapp", "SysApp", true);
        Intent intent = new Intent(app, SettingActivity.class).setAction(SettingActivity.ACTION_OPEN_NOTIFICATION_SETTINGS);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.settings_list);
        assertNotNull(list);

        assertFalse(SettingUtils.getBlacklist().contains("com.example.chat"));
        // Each click toggles the user app's blacklist entry, so two clicks bring back the first
        // state.
        switcherOf(list, "Chat").performClick();
        assertTrue("user app switched off", SettingUtils.getBlacklist().contains("com.example.chat"));
        switcherOf(list, "Chat").performClick();
        assertFalse("and on again", SettingUtils.getBlacklist().contains("com.example.chat"));

        // Off by default; on means collected.
        assertTrue(SettingUtils.getBlacklist().contains("com.tencent.mm"));
        // The second app is on the blacklist before any click, and switching it on removes it. The
        // app installed with true starts off the whitelist, and switching it on adds it.
        switcherOf(list, "WeChat").performClick();
        assertFalse(SettingUtils.getBlacklist().contains("com.tencent.mm"));
        assertFalse(SettingUtils.getWhitelist().contains("com.android.sysapp"));
        switcherOf(list, "SysApp").performClick();
        assertTrue("system app switched on", SettingUtils.getWhitelist().contains("com.android.sysapp"));
    }

    /** J14: auto scan needs app notifications; without them the dialog leads to the system switch, then it is saved. */
    @Test
    public void autoScanSwitchWaitsForNotificationPermission() {
        // App notifications are disabled in the shadow NotificationManager and the daemon switch
        // starts off. The click therefore leaves the switch off and shows a dialog instead.
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        shadowOf(nm).setNotificationsEnabled(false);
        AppSettings.setDaemonLocalSwitch(false);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).setAction(SettingActivity.ACTION_OPEN_SCAN_SETTINGS)).setup();
        SettingActivity activity = controller.get();
        activity.findViewById(R.id.cl_auto_scan).performClick();
        assertFalse(AppSettings.isDaemonLocalSwitch());
        // The dialog's open button starts the system screen for this app's notification settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // After notifications are enabled, passing through pause and resume saves the switch on
        // and selects its icon.
        shadowOf(nm).setNotificationsEnabled(true);
        controller.pause().resume();
        assertTrue("saved on return", AppSettings.isDaemonLocalSwitch());
        assertTrue(activity.findViewById(R.id.iv_auto_scan_switch).isSelected());
    }
}
