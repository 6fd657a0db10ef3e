/*
 * Tests the notification detail page on its own. Each test grants listener access, resets the
 * shared NotificationCleanManager and the static filtered flag on NotificationCleanService, then
 * opens the page through a start method. One test opens a row's PendingIntent and follows the
 * block-app tip. One follows the settings link shown after the listener filtered notifications.
 * One checks that the auto-clean entrance cleans without a tap. Main-looper time is advanced by
 * hand, so each wait is a bounded loop over idleFor.
 */
package com.zenretec.ui.notifyclean;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.settings.SettingActivity;
import com.zenretec.ui.settings.SettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotifyCleanDetailActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Static state survives between tests in one sandbox, so both the manager's list and the
     * filtered flag are reset before every test.
     */
    @Before
    public void setUp() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.speed.wclean/" + NotificationCleanService.class.getName());
        NotificationCleanManager.getInstance().clearAll();
        NotificationCleanService.notificationsFiltered = false;
    }

    /**
     * start() sends its intent through the application, so the intent is popped from the
     * application's queue and the activity is built from it. The 500 ms of looper time lets the
     * list load before callers read it.
     */
    private ActivityController<NotifyCleanDetailActivity> openList() {
        NotifyCleanDetailActivity.start(app, NotifyCleanDetailActivity.ENTRANCE_AUTO_CLEAN, false);
        ActivityController<NotifyCleanDetailActivity> controller =
                Robolectric.buildActivity(NotifyCleanDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller;
    }

    /** J4: a row opens its notification; back on the list the tip offers to block that app. */
    @Test
    public void openedNotificationOffersToBlockItsApp() {
        NotificationInfo info = new NotificationInfo();
        info.pkg = "com.example.shop";
        info.appName = "Shop";
        info.title = "Sale";
        info.intent = PendingIntent.getActivity(app, 1, new Intent(Intent.ACTION_VIEW, Uri.parse("shop://sale")), 0);
        NotificationCleanManager.getInstance().addNotification(info);
        ActivityController<NotifyCleanDetailActivity> controller = openList();
        NotifyCleanDetailActivity detail = controller.get();

        // ListView children exist only after a layout pass, so the list is measured and laid out
        // at 1080 by 2000 before getChildAt. Child 0 is the header, which makes child 1 the only
        // notification row.
        ListView list = detail.findViewById(R.id.listNotification);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        list.getChildAt(1).performClick();
        // The click sends the row's PendingIntent, a view intent carrying the shop URI, and the
        // notification is gone from the manager afterwards.
        assertEquals("shop://sale", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(0, NotificationCleanManager.getInstance().getNotificationCount());

        // After returning through pause and resume, idle runs the posted fragment work, and the
        // tip dialog is found by its tag naming the opened app.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        NotifyTipsDialogFragment tip = (NotifyTipsDialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag("NotifyTipsDialogFragment");
        View tipView = tip.getView();
        assertTrue(((TextView) tipView.findViewById(R.id.tvInterceptTips)).getText().toString().contains("Shop"));
        // Choosing never puts the package on the blacklist, and a notification from it that is
        // added afterwards is dropped, so the count stays 0.
        tipView.findViewById(R.id.tvNever).performClick();
        assertTrue("app blocked", SettingUtils.getBlacklist().contains("com.example.shop"));
        NotificationCleanManager.getInstance().addNotification(info);
        assertEquals(0, NotificationCleanManager.getInstance().getNotificationCount());
    }

    /** J5: when the listener filtered something, the result offers the notification-clean settings. */
    @Test
    public void filteredNotificationsLinkToSettings() {
        // Setting the static flag before the page opens makes the result show the settings link.
        // The loop waits up to 20 steps of 250 ms for the link to become visible.
        NotificationCleanService.notificationsFiltered = true;
        NotifyCleanDetailActivity detail = openList().get();
        TextView link = detail.findViewById(R.id.junk_right_txt);
        for (int i = 0; i < 20 && link.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertEquals(View.VISIBLE, link.getVisibility());
        Spanned text = (Spanned) link.getText();
        // The link text is a Spanned; invoking its first ClickableSpan directly must open
        // SettingActivity with the notification-settings action.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        Intent settings = shadowOf(detail).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(SettingActivity.ACTION_OPEN_NOTIFICATION_SETTINGS, settings.getAction());
    }

    /** J3 auto entrance (quick clean via home code 14): the list cleans itself and shows the result. */
    @Test
    public void autoCleanEntranceCleansWithoutATap() {
        for (int i = 1; i <= 3; i++) {
            NotificationInfo info = new NotificationInfo();
            info.pkg = "com.example.app" + i;
            info.appName = "App" + i;
            info.title = "t" + i;
            NotificationCleanManager.getInstance().addNotification(info);
        }
        // Started through the manager with true, the page cleans without any click. The loop
        // allows up to 40 steps of 250 ms for the description to start with Cleaned, and the three
        // notifications added above give the count of 3.
        NotificationCleanManager.start(app, NotifyCleanDetailActivity.ENTRANCE_AUTO_CLEAN, true);
        NotifyCleanDetailActivity detail = Robolectric.buildActivity(NotifyCleanDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView desc = detail.findViewById(R.id.tv_clean_desc);
        for (int i = 0; i < 40 && !desc.getText().toString().startsWith("Cleaned"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertEquals("Cleaned 3 notifications", desc.getText().toString());
        assertEquals(0, NotificationCleanManager.getInstance().getNotificationCount());
    }
}
