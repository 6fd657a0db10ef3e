package com.zenretec.util;

import android.app.Activity;

import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.navigation.NavigationController;

import java.util.List;

/**
 * Foreground state of the app, from the activities the tracker has seen started.
 */
public class AppForegroundHelper {

    private static long lastNotificationActionTime;
    private static int lastNotificationAction;

    /** The app came to the foreground: the return splash may be due. */
    public static void notifyForeground() {
        NavigationController.onAppForeground();
    }

    public static List<Activity> getForegroundList() {
        return AppActivityTracker.getInstance().getStartedActivities();
    }

    public static boolean isAppForeground() {
        return !getForegroundList().isEmpty();
    }

    public static boolean isForeground() {
        return isAppForeground();
    }

    /** Records the last notification action and when it happened. */
    public static void markNotificationAction(int action) {
        lastNotificationAction = action;
        lastNotificationActionTime = System.currentTimeMillis();
    }
}
