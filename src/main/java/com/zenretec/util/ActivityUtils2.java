/*
 * Reports through NotificationManagerCompat whether this app's notifications are enabled, and
 * opens the system screen where the user can change that. Each boolean check delegates to
 * isNotificationEnabled, and each void opener delegates to openNotificationSettings.
 */
package com.zenretec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Whether this app may post notifications, and the settings screen that allows it.
 */
public class ActivityUtils2 {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean checkNotificationAccess(Context context) {
        return isNotificationEnabled(context);
    }

    public static boolean isAllowed(Context context) {
        return isNotificationEnabled(context);
    }

    public static boolean isAppForeground(Context context) {
        return isNotificationEnabled(context);
    }

    /** Opens this app's notification settings; true when the screen was started. */
    public static boolean openNotificationSettings(Activity activity) {
        Intent intent;
        // From API 26 the per-app notification screen exists and takes the package as an extra.
        // Older versions open the app details page, addressed by a package URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Drops the boolean result of openNotificationSettings.
     */
    public static void open(Activity activity) {
        openNotificationSettings(activity);
    }

    public static void requestPushPermission(Activity activity) {
        openNotificationSettings(activity);
    }
}
