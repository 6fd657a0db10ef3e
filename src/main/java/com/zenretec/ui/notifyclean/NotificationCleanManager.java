package com.zenretec.ui.notifyclean;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.targetsdk.NotificationHelper;
import com.zenretec.util.ApkInstaller;
import com.zenretec.util.AppIconLoader;
import com.zenretec.util.AppSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the notifications that NotificationCleanService has collected (and cancelled from the
 * shade). The service writes on its main thread, the pages read; the lists are copy-on-write.
 */
public class NotificationCleanManager {

    private static final int FOREGROUND_ID = 2;
    private static volatile NotificationCleanManager instance;

    private final List<NotificationInfo> notifications = new CopyOnWriteArrayList<>();
    /** Opened by the user from the list; kept until the page has offered to block their app. */
    private final List<NotificationInfo> pendingNotifications = new CopyOnWriteArrayList<>();
    private final Set<String> blockedPackages = Collections.synchronizedSet(new HashSet<String>());
    private volatile boolean listenerConnected;
    private volatile boolean active;
    private volatile long settingsOpenedTime;

    private NotificationCleanManager() {
    }

    public static NotificationCleanManager getInstance() {
        if (instance == null) {
            synchronized (NotificationCleanManager.class) {
                if (instance == null) {
                    instance = new NotificationCleanManager();
                }
            }
        }
        return instance;
    }

    /** The switch is on and the app holds notification access (same test as the guide's). */
    public static boolean isEnabled() {
        return AppSettings.isEnableCleanNotification() && AppIconLoader.hasNotificationAccess();
    }

    public static boolean isSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }
        Context context = AppActivityTracker.getContext();
        return context != null && new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                .resolveActivity(context.getPackageManager()) != null;
    }

    /** The listener is bound and the feature is on; otherwise nothing is collected. */
    public static boolean isListening() {
        return getInstance().listenerConnected && AppSettings.isEnableCleanNotification();
    }

    /** Opens the detail page when cleaning is enabled, the guide otherwise. */
    public static void start(Context context, int entrance, boolean autoClean) {
        if (context == null) {
            return;
        }
        if (isEnabled()) {
            NotifyCleanDetailActivity.start(context, entrance, autoClean);
        } else {
            NotificationGuideActivity.start(context);
        }
    }

    public Collection<NotificationInfo> getNotifications() {
        return notifications;
    }

    public ArrayList<NotificationInfo> getNotificationList() {
        return new ArrayList<>(notifications);
    }

    public int getNotificationCount() {
        return notifications.size();
    }

    /**
     * Adds a snapshot of the active notifications. The ones collected earlier are already gone
     * from the shade, so they are kept; entries already held are not added twice.
     */
    public void setNotifications(ArrayList<NotificationInfo> infos) {
        if (infos == null) {
            return;
        }
        for (NotificationInfo info : infos) {
            addNotification(info);
        }
    }

    /** Skips blocked packages and entries already held (same post time, app and texts). */
    public void addNotification(NotificationInfo info) {
        if (info == null || blockedPackages.contains(info.pkg) || contains(info)) {
            return;
        }
        // Newest first.
        notifications.add(0, info);
    }

    /** Moves a notification the user opened from the list to the pending ones. */
    void markOpened(NotificationInfo info) {
        if (info != null && notifications.remove(info)) {
            pendingNotifications.add(info);
        }
    }

    private boolean contains(NotificationInfo info) {
        if (info == null) {
            return true;
        }
        for (NotificationInfo old : notifications) {
            if (old.time == info.time && TextUtils.equals(old.pkg, info.pkg)
                    && TextUtils.equals(old.title, info.title) && TextUtils.equals(old.content, info.content)) {
                return true;
            }
        }
        return false;
    }

    public void clearAll() {
        clearNotifications();
        clearPendingNotifications();
    }

    public void cleanAll(Context context, boolean removeSummary) {
        dismissAll(context, removeSummary);
    }

    public void clearNotifications() {
        notifications.clear();
    }

    public void clearPendingNotifications() {
        pendingNotifications.clear();
    }

    /** Drops everything collected and, if asked, the foreground summary. */
    public void dismissAll(Context context, boolean removeSummary) {
        clearAll();
        if (removeSummary && context != null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(FOREGROUND_ID);
            }
        }
    }

    /** Drops the package's collected entries and collects no more from it. */
    public void addBlockedPackage(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        blockedPackages.add(pkg);
        for (NotificationInfo info : notifications) {
            if (pkg.equals(info.pkg)) {
                notifications.remove(info);
            }
        }
        NotificationCleanService.postNotificationUpdate(context());
    }

    /**
     * The detail page is in use (true) or has been left because access or the switch was lost
     * (false); then everything collected is dropped, and the caller's update removes the summary.
     */
    public void setActive(Context context, boolean active) {
        this.active = active;
        if (!active) {
            dismissAll(context, true);
        }
    }

    public void markSettingsOpened() {
        settingsOpenedTime = System.currentTimeMillis();
    }

    public void setListenerConnected(boolean connected) {
        listenerConnected = connected;
    }

    public void release(Context context) {
        active = false;
        dismissAll(context, true);
    }

    /**
     * The summary shown while anything is collected: the count, the newest app's icon, a clean
     * button and a tap that opens the list. Null when it cannot be built.
     */
    public Notification buildForegroundNotification(Context context) {
        if (context == null || notifications.isEmpty()) {
            return null;
        }
        try {
            int count = notifications.size();
            NotificationInfo newest = notifications.get(0);
            Intent clean = new Intent(context, NotificationCleanService.class).setAction(NotificationCleanService.cleanAction);
            Intent list = new Intent(context, NotificationCleanService.class).setAction(NotificationCleanService.listAction);
            PendingIntent cleanIntent = PendingIntent.getService(context, 21, clean, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent listIntent = PendingIntent.getService(context, 22, list, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = NotificationHelper.createBuilder("normal");
            builder.setSmallIcon(ApkInstaller.getDefaultSmallIcon())
                    .setContentTitle(context.getString(R.string.notification_clean_count, count))
                    .setContentText(newest.appName != null ? newest.appName : newest.title)
                    .setNumber(count)
                    .setOngoing(true)
                    .setShowWhen(false)
                    .setContentIntent(listIntent)
                    .addAction(0, context.getString(R.string.notification_btn_clean), cleanIntent);
            if (newest.icon != null) {
                builder.setLargeIcon(newest.icon);
            }
            return builder.build();
        } catch (Throwable e) {
            return null;
        }
    }

    private static Context context() {
        return AppActivityTracker.getContext();
    }
}
