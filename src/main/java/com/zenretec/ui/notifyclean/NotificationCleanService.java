/*
 * Listens to the system's notification stream and turns each clearable notification from another
 * app into a NotificationInfo held by the NotificationCleanManager singleton. It also cancels the
 * original from the status bar, so the notifications are shown together under a foreground summary
 * notification with id 2. Posted notifications pass through buildNotificationInfo, which applies
 * the feature switches, the blacklist, the whitelist and the removed-app rule before accepting
 * one, while refreshActiveNotifications rebuilds the whole list from getActiveNotifications.
 * Intents carrying the three action strings drive onStartCommand, and EventBus events let other
 * code request a refresh or an update on the main thread. The static flags serviceRunning,
 * notificationsFiltered and listenerConnected expose this service's state to the rest of the
 * process.
 */
package com.zenretec.ui.notifyclean;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.mode.InstalledApp;
import com.cytaro.FloatingNotificationBar;
import com.cytaro.NoOpMarkerB;
import com.cytaro.RefreshNotificationsEvent;
import com.zenretec.library.util.ProcessUtil;
import com.zenretec.library.util.UserPrefsUtil;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.targetsdk.NotificationHelper;
import com.zenretec.ui.home.HomeLauncher;
import com.zenretec.ui.settings.SettingUtils;
import com.zenretec.util.AppForegroundHelper;
import com.zenretec.util.AppIconLoader;
import com.zenretec.util.AppSettings;
import com.zenretec.util.CollectionUtils;
import com.zenretec.util.notificationmanage.residentnotification.view.AccelerateActivity;
import com.zenretec.util.shortcutbadger.BadgeCounter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The API 18 target matches getActiveNotifications and the listener callbacks used here; calls
 * from later levels are guarded by SDK_INT checks further down.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationCleanService extends NotificationListenerService {

    /**
     * Actions understood by onStartCommand; an intent with any other action does nothing and just
     * returns START_STICKY.
     */
    public static final String cleanAction = "action.2345.notification_clean";
    public static final String listAction = "action.2345.notification_list";
    public static final String updateAction = "action.2345.notification_update";

    /**
     * True from onCreate and every onStartCommand until onDestroy; static so other components can
     * check that the listener service exists without binding to it.
     */
    public static boolean serviceRunning;
    /**
     * Reset at the start of each refreshActiveNotifications and set by buildNotificationInfo
     * whenever a blacklist or removed-app rule drops a notification, so afterwards it tells
     * whether the latest pass hid anything.
     */
    public static boolean notificationsFiltered;

    /**
     * A service is constructed on the main thread, so runnables posted to this handler run there.
     */
    private Handler handler = new Handler();

    /**
     * Group keys for bundled notifications: buildNotificationInfo skips the group and bundle keys,
     * and updateBadgeCount leaves out tags equal to the first two.
     */
    public static final String rankerGroup1Key = "ranker_group1";
    public static final String rankerGroupKey = "ranker_group";
    public static final String rankerBundleKey = "ranker_bundle";

    private static final int startSticky = START_STICKY;
    private static final int startNotSticky = START_NOT_STICKY;

    /**
     * Id of the foreground summary; onNotificationRemoved treats removal of this id from the app's
     * own package as the user clearing the summary.
     */
    private static final int foregroundId = 2;

    /**
     * The context is only null-checked; the posted event reaches onEventMainThread below, which
     * runs the update branch of onStartCommand on the main thread.
     */
    public static void postNotificationUpdate(final Context context) {
        if (context == null) {
            return;
        }
        EventBus.getDefault().post(new NotificationUpdateEvent());
    }

    /**
     * Only a service instance that registered in onCreate receives this, and it then rebuilds its
     * list from the status bar.
     */
    public static void postRefreshEvent() {
        EventBus.getDefault().post(new RefreshNotificationsEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshNotificationsEvent event) {
        refreshActiveNotifications();
    }

    // Posted when the notification-clean settings close: collect again under the new lists.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoOpMarkerB event) {
        refreshActiveNotifications();
    }

    /**
     * Runs the update branch directly, so the summary is rebuilt or removed to match the manager's
     * current list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationUpdateEvent event) {
        Intent intent = new Intent(updateAction);
        onStartCommand(intent, 0, 0);
    }

    @Override
    public void onCreate() {
        serviceRunning = true;
        super.onCreate();
        // The foreground summary posts on the "normal" channel (API 26+).
        NotificationHelper.createChannels(this);
        // EventBus rejects a second registration of the same object, which fits onCreate running
        // once per instance; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        serviceRunning = true;
        // A sticky restart delivers a null intent, so this case only keeps the service alive.
        if (intent == null) {
            return startSticky;
        }
        String action = intent.getAction();

        if (cleanAction.equals(action)) {

            // The back-op setting chooses between opening the clean page and clearing at once;
            // either way the click statistic below is sent unless the early return is taken.
            if (AppSettings.isNotificationCleanBackOp()) {

                AppIconLoader.preloadIcons(this);
                //jump to notification clean page
                String topName = ProcessUtil.getTopActivityName(this);
                // If the guide or detail page is already the top activity, the page is not opened
                // again, and this return also skips the statistic.
                if (NotificationGuideActivity.class.getName().equals(topName)
                        || NotifyCleanDetailActivity.class.getName().equals(topName)) {
                    return startNotSticky;
                }

                Intent i = new Intent();
                // The extra tells the home tab which screen to show; this clean path passes a
                // different value from the list path below.
                i.putExtra("notification", 14);
                HomeLauncher.startHomeTab(this, i);

            } else {
                //clear and accelerate
                cleanAndOpenAccelerate();
            }

            StatisticSender.sendPropEvent(
                    new StatEvent.Builder()
                            .setEventName("click")
                            .setType("notificationClean")
                            .setPosition("quickClean")
                            .setPageName("notiQuickClean")
                            .markSendNow()
                            .build()
            );

        } else if (listAction.equals(action)) {

            //click the notification to enter the activity
            AppIconLoader.preloadIcons(this);

            StatisticSender.sendPropEvent(
                    new StatEvent.Builder()
                            .setEventName("click")
                            .setType("notificationClean")
                            .setPosition("notificationClean")
                            .setPageName("notiQuickClean")
                            .markSendNow()
                            .build()
            );

            //jump to notification clean page
            String topName = ProcessUtil.getTopActivityName(this);
            // Checked after the statistic is sent, unlike the clean branch, so list clicks are
            // counted even when no page is opened.
            if (NotificationGuideActivity.class.getName().equals(topName)
                    || NotifyCleanDetailActivity.class.getName().equals(topName)) {
                return startNotSticky;
            }

            Intent i = new Intent();
            i.putExtra("notification", 3);
            HomeLauncher.startHomeTab(this, i);

        } else if (updateAction.equals(action)) {

            //only refresh the notification to update content
            NotificationCleanManager manager = NotificationCleanManager.getInstance();

            // With an empty list there is nothing to summarise, so the service leaves foreground
            // state and removes the summary.
            if (manager.getNotifications().size() > 0) {
                Notification notification = manager.buildForegroundNotification(this);
                if (notification != null) {
                    startForeground(foregroundId, notification);
                }
            } else {
                stopForeground(true);
            }
        }

        return startSticky;
    }

    /**
     * Clears everything in one step for the clean action when back-op is off: dismisses and
     * reports the count, empties the shown and pending lists of the manager, then opens the
     * accelerate screen.
     */
    private void cleanAndOpenAccelerate() {
        // post count, taken before the clear below empties the manager
        postCleanedCount();

        //clear directly
        NotificationCleanManager.getInstance().clearNotifications();
        NotificationCleanManager.getInstance().clearPendingNotifications();

        //open accelerate
        AppIconLoader.preloadIcons(this);
        AccelerateActivity.start(this, 1);
    }

    /**
     * With 5 held notifications, count is 5: the manager dismisses them, the summary is dropped
     * and a NotifyCleanEvent carrying 5 is posted; with 0 nothing is dismissed or posted and the
     * summary stays.
     */
    private void postCleanedCount() {
        int count = NotificationCleanManager.getInstance().getNotifications().size();
        if (count > 0) {
            NotificationCleanManager.getInstance().dismissAll(this, true);
            stopForeground(true);

            NotifyCleanEvent cleanEvent = new NotifyCleanEvent();
            cleanEvent.count = count;
            EventBus.getDefault().post(cleanEvent);
        }
    }

    /**
     * Static, so it holds across instances in the process; it is set once a full refresh has run
     * and cleared in onUnbind, so the next binding starts with a full refresh again.
     */
    private static boolean listenerConnected = false;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // On levels without onListenerConnected, the first posted notification triggers the
        // initial full load instead; the flag limits that to once per binding.
        if (!listenerConnected) {
            refreshActiveNotifications();
            listenerConnected = true;
        }

        // update badge count
        updateBadgeCount();

        // A null info means the notification was filtered out, and then the summary is not
        // rebuilt.
        NotificationInfo info = buildNotificationInfo(sbn);
        if (info != null) {
            NotificationCleanManager.getInstance().addNotification(info);
            NotificationCleanManager manager = NotificationCleanManager.getInstance();
            Notification notification = manager.buildForegroundNotification(this);
            // The summary is posted in the foreground for every accepted notification; the
            // floating bar below is an extra that runs at most once a day.
            if (notification != null) {


                // at most once a day
                if (System.currentTimeMillis() - AppSettings.getLastRefreshNotificationsTime() > 24 * 60 * 60 * 1000 &&
                        AppSettings.isNotificationCleanNotificationOp() && UserPrefsUtil.isFeatureEnabled()) {

                    // The timestamp is saved before the bar is posted, so even when the bar is
                    // skipped because the app is in the foreground, the next try waits another 24
                    // hours (86,400,000 ms).
                    AppSettings.setLastRefreshNotificationsTime(System.currentTimeMillis());
                    if (handler != null) {
                        // Deferred to the handler's thread, and the feature switch is read again
                        // there because it can change before the runnable runs; the bar is only
                        // created while the app is in the background.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (UserPrefsUtil.isFeatureEnabled() && !AppForegroundHelper.isForeground()) {
                                    FloatingNotificationBar.create(AppActivityTracker.getContext());
                                }
                            }
                        });
                    }
                }

                //post notification will post foreground notification
                startForeground(foregroundId, notification);
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // update badge count
        updateBadgeCount();

        // The badge is refreshed first, even when sbn is null.
        if (sbn == null) {
            return;
        }
        String pkg = sbn.getPackageName();
        int id = sbn.getId();
        // Removal of the app's own summary, matched by its hard-coded package name and the
        // foreground id, counts as the user swiping it away, so the held notifications are
        // counted, dismissed and reported like a clean.
        if ("com.speed.wclean".equals(pkg) && id == foregroundId) {
            postCleanedCount();
        }
    }

    /**
     * Updates the launcher badge with the count of this app's own notifications.
     */
    private void updateBadgeCount() {
        // Badges are kept only on the listed manufacturers, compared ignoring case; on any other
        // device this returns at once.
        final String m = Build.MANUFACTURER;
        if (!"HONOR".equalsIgnoreCase(m)
                && !"HUAWEI".equalsIgnoreCase(m)
                && !"Nova".equalsIgnoreCase(m)
                && !"VIVO".equalsIgnoreCase(m)) {
            return;
        }
        // Counts the active notifications of this app that are not id 666 and not tagged with
        // either ranker group; for example, three own notifications plus one ranker_group summary
        // give a badge of 3.
        StatusBarNotification[] sbArray = this.getActiveNotifications();
        if (CollectionUtils.isEmpty(sbArray)) {
            return;
        }
        int num = 0;
        for (StatusBarNotification sbn : sbArray) {
            if (sbn == null) {
                continue;
            }
            boolean flag = TextUtils.equals(getPackageName(), sbn.getPackageName());
            if (flag && 666 != sbn.getId()) {
                String tag = sbn.getTag();
                if (!"ranker_group".equals(tag) && !"ranker_group1".equals(tag)) {
                    num++;
                }
            }
        }
        BadgeCounter.updateCount(this, num);
    }

    /**
     * From API 21 the system reports the connection directly, so the full load runs here and
     * onNotificationPosted no longer has to do it.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onListenerConnected() {
        refreshActiveNotifications();
        listenerConnected = true;
    }

    /**
     * Because buildNotificationInfo cancels every accepted notification, rebuilding the list this
     * way also sweeps those notifications off the status bar. Any exception, such as
     * getActiveNotifications being called before the listener connects, is swallowed and leaves
     * the previous list in place.
     */
    public void refreshActiveNotifications() {
        try {
            // Cleared first, so afterwards only the filtering done in this pass has set it.
            notificationsFiltered = false;
            StatusBarNotification[] notifications = getActiveNotifications();
            ArrayList<NotificationInfo> infos = toNotificationInfos(notifications);
            NotificationCleanManager.getInstance().setNotifications(infos);
            NotificationCleanManager manager = NotificationCleanManager.getInstance();

            // Unlike the update action, an empty list does not call stopForeground here, so an
            // existing summary is left as it is.
            if (manager.getNotifications().size() > 0) {
                Notification notification = manager.buildForegroundNotification(this);
                if (notification != null) {
                    startForeground(foregroundId, notification);
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The manager is marked connected on bind and disconnected again in onUnbind.
        NotificationCleanManager.getInstance().setListenerConnected(true);
        // On API 20 and below, a test notification is posted one second after binding;
        // buildNotificationInfo recognises it by the app's own package and id 1 and cancels it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        showTestNotification();
                    } catch (Throwable e) {
                    }
                }
            }, 1000L);
        }
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clearing the static flag makes the next post or connection run a full refresh again.
        listenerConnected = false;
        NotificationCleanManager.getInstance().setListenerConnected(false);
        NotificationCleanManager.getInstance().release(this);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        serviceRunning = false;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cancels by key from API 21, where cancelNotification(String) exists, and by package, tag and
     * id before that; failures are ignored so that callers continue.
     */
    private void dismissNotification(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cancelNotification(sbn.getKey());
            } else {
                cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
            }
        } catch (Throwable e) {
        }
    }

    /**
     * The notification is auto-cancel, uses id 1 and goes on the normal channel;
     * buildNotificationInfo cancels it once it sees it.
     */
    private void showTestNotification() {
        // get notification manager
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // create general builder
        NotificationCompat.Builder builder = NotificationHelper.createBuilder("normal");

        // set basic info
        builder.setContentTitle("Test notification").setAutoCancel(true).setShowWhen(true);
        if (notificationManager != null) {
            // push
            notificationManager.notify(1, builder.build());
        }
    }

    /**
     * Keeps only the notifications that buildNotificationInfo accepts; null input gives an empty
     * list, never null.
     */
    private ArrayList<NotificationInfo> toNotificationInfos(StatusBarNotification... sbns) {
        ArrayList<NotificationInfo> ret = new ArrayList<>();
        if (sbns == null) {
            return ret;
        }

        for (int i = 0; i < sbns.length; i++) {
            NotificationInfo info = buildNotificationInfo(sbns[i]);
            if (info != null) {
                ret.add(info);
            }
        }
        return ret;
    }

    /**
     * Returns null unless the notification passes every check, and only then cancels it from the
     * status bar. The result holds the target package, texts, post time, app name and icon.
     */
    private NotificationInfo buildNotificationInfo(StatusBarNotification sbn) {
        if (sbn == null) {
            return null;
        }
        if (!sbn.isClearable()) {
            return null;
        }

        if (!NotificationCleanManager.isListening()) {
            return null;
        }

        if (!AppSettings.isEnableCleanNotification()) {
            return null;
        }

        Notification notification = sbn.getNotification();
        if (notification == null) {
            return null;
        }

        Bundle bundle = notification.extras;
        if (bundle == null) {
            return null;
        }

        PendingIntent intent = notification.contentIntent;
        if (intent == null) {
            // The test notification has no content intent but still has to be cancelled.
            if ("com.speed.wclean".equals(sbn.getPackageName()) && sbn.getId() == 1) {
                dismissNotification(sbn);
            }
            return null;
        }

        String pkg = sbn.getPackageName();

        ConcurrentHashMap<String, InstalledApp> installedApps = AppDataCenter.getInstance().getInstalledApps();

        // When the group key names another installed package, the notification is filed under that
        // package; for example, a post from A with group B, where B is installed, is stored as B.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String group = notification.getGroup();
            if (rankerGroupKey.equals(group) || rankerBundleKey.equals(group)) {
                return null; // do NOT handle ranker notification
            }
            if (ProcessUtil.isValidGroup(group) && !group.equals(pkg)
                    && installedApps.keySet().contains(group)) {
                pkg = group;
            }
        }

        // ignore this app's own notifications
        if ("com.speed.wclean".equals(pkg)) {
            // Own notifications are never collected, and the test one with id 1 is also cancelled.
            if (sbn.getId() == 1) {
                dismissNotification(sbn);
            }
            return null;
        }


        CharSequence title = null;
        CharSequence text = null;

        // Missing keys default to the empty string, so the emptiness check below treats absent
        // values as empty.
        title = bundle.getCharSequence(Notification.EXTRA_TITLE, "");
        text = bundle.getCharSequence(Notification.EXTRA_TEXT, "");

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
            // fall back to the texts set on the content view
            RemoteViews contentViews = notification.contentView;
            ArrayList<String> list = extractTextFromViews(contentViews);
            // The first two extracted strings are taken as title and text; with fewer than two,
            // both stay empty.
            if (list != null && list.size() >= 2) {
                title = list.get(0);
                text = list.get(1);
            }
        }

        String appName = "";
        try {
            PackageManager pmm = getPackageManager();
            // If the package is not found, the exception is swallowed and appName stays empty.
            ApplicationInfo ai = pmm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            appName = pmm.getApplicationLabel(ai).toString();
        } catch (Throwable ignore) {
        }
        // With neither a title nor an app name there is nothing to show, so the notification is
        // neither collected nor cancelled.
        if (TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(appName)) {
                title = appName;
            } else {
                return null;
            }
        }

        Set<String> sBlackSet = SettingUtils.getBlacklist();
        Set<String> sWhiteSet = SettingUtils.getWhitelist();
        Set<String> mRemovedApps = null;

        ConcurrentHashMap<String, InstalledApp> removedApps = AppDataCenter.getInstance().getRemovedApps();
        ConcurrentHashMap<String, InstalledApp> pendingApps = AppDataCenter.getInstance().getPendingApps();
        InstalledApp pendingApp = pendingApps.get(pkg);
        // A pending app signed with the system signature is added to the shared removed-app map,
        // so the removed-app rule below covers its notifications.
        if (pendingApp != null && pendingApp.isSignedWithSysSignature) {
            removedApps.put(pkg, pendingApp);
        }
        if (removedApps != null) {
            mRemovedApps = removedApps.keySet();
        }
        // The blacklist wins over the whitelist, which only rescues packages in the removed set; a
        // package on both lists is still filtered.
        if (sBlackSet != null && sBlackSet.contains(pkg)) {
            notificationsFiltered = true;
            return null;
        }
        if (mRemovedApps != null && mRemovedApps.contains(pkg) && (sWhiteSet == null || !sWhiteSet.contains(pkg))) {
            notificationsFiltered = true;
            return null;
        }
        NotificationInfo info = new NotificationInfo();
        info.pkg = pkg;
        info.title = title;
        info.content = text;
        info.intent = intent;
        info.time = sbn.getPostTime();
        info.appName = appName;
        Bitmap largeBitmap = null;
        try {
            Object largeBitmapObj = bundle.getParcelable(Notification.EXTRA_LARGE_ICON);
            if (largeBitmapObj instanceof Bitmap) {
                largeBitmap = (Bitmap) largeBitmapObj;
            }

            // Icon order: the app icon from AppIconLoader, then the notification's large-icon
            // bitmap, then its small-icon resource; any failure leaves the icon null.
            Bitmap icon = AppIconLoader.getAppIcon(this, info.pkg);
            if (icon != null) {
                info.icon = icon;
            } else if (largeBitmap != null) {
                info.icon = largeBitmap;
            } else {
                int iconRes = bundle.getInt(Notification.EXTRA_SMALL_ICON, 0);
                // The small icon is looked up in the posting package, not in pkg, because the
                // resource id belongs to the app that posted it even after pkg was taken from the
                // group.
                info.icon = loadNotificationIcon(this, sbn.getPackageName(), iconRes);
            }
        } catch (Throwable t) {
        }
        // Cancelling here removes the notification from the status bar, and it happens only after
        // every check has passed.
        dismissNotification(sbn);
        return info;
    }

    /**
     * Loads the resource through a context of the posting package; an id of 0 or a drawable that
     * is not a BitmapDrawable throws, and the exception is caught, giving null.
     */
    private Bitmap loadNotificationIcon(Context context, String pkgname, int icon) {
        Bitmap bitmap = null;
        try {
            Drawable drawable = context.createPackageContext(pkgname, 0).getResources().getDrawable(icon);
            if (drawable != null) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reads the private mActions list of the RemoteViews by reflection and writes each action into
     * a Parcel to collect the strings passed to setText, in order. Returns null only for a null
     * view; a reflection or parcel failure ends the loop and keeps the strings collected so far.
     */
    public ArrayList<String> extractTextFromViews(RemoteViews contentView) {
        if (contentView == null) {
            return null;
        }
        ArrayList<String> ret = new ArrayList<>();
        try {
            Class<?> clazz = contentView.getClass();
            Field mActionsField = clazz.getDeclaredField("mActions");
            mActionsField.setAccessible(true);
            @SuppressWarnings("unchecked")
            ArrayList<Parcelable> actions = (ArrayList<Parcelable>) mActionsField.get(contentView);

            for (Parcelable p : actions) {
                // Recycled in finally, which also runs on continue, so every obtained parcel goes
                // back to the pool.
                Parcel parcel = Parcel.obtain();
                try {
                    p.writeToParcel(parcel, 0);
                    parcel.setDataPosition(0);
                    // The tag tells which type of action it is; only tag 2 is read
                    int tag = parcel.readInt();
                    if (tag != 2) {
                        continue;
                    }

                    // View ID
                    parcel.readInt();

                    // The reads must follow the action's write order exactly (tag, view id, method
                    // name, parameter type, value), since skipping one would shift every later
                    // field.
                    String methodName = parcel.readString();
                    if (methodName == null) {
                        continue;
                    }
                    // Save strings
                    else if (methodName.equals("setText")) {
                        // Parameter type
                        parcel.readInt();

                        // Store the actual string
                        String t = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel).toString().trim();
                        ret.add(t);
                    }
                } finally {
                    parcel.recycle();
                }
            }
        } catch (Throwable e) {
        }
        return ret;
    }
}
