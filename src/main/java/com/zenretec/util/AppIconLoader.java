/*
 * Static helpers for notification-listener access, app icons and the notification shade.
 * getAppIcon keeps up to 64 bitmaps in a process-wide LRU cache keyed by package name, rendering
 * non-bitmap drawables onto a new ARGB bitmap. getAppIconOrDefault wraps that bitmap or falls back
 * to a resource. hasNotificationAccess and its aliases read the enabled listener packages through
 * NotificationManagerCompat, and preloadIcons passes through to the shade collapse in load.
 */
package com.zenretec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.util.LruCache;

import com.zenretec.os.AppActivityTracker;

/**
 * Notification-listener access of the notification clean, app icons (cached), and closing the
 * notification shade before a notification action opens a page.
 */
public class AppIconLoader {

    /**
     * LruCache counts entries here because sizeOf is not overridden, so up to 64 icons are kept
     * whatever their pixel size.
     */
    private static final LruCache<String, Bitmap> ICONS = new LruCache<>(64);

    /** Closes the notification shade so the page opened next is seen. */
    public static void load(Context context) {
        try {
            // The "statusbar" service and its collapsePanels method are reached by name through
            // reflection. Any throwable, including a null service, is swallowed and leaves the
            // shade as it is.
            Object statusBar = context.getSystemService("statusbar");
            statusBar.getClass().getMethod("collapsePanels").invoke(statusBar);
        } catch (Throwable ignored) {
        }
    }

    public static void preloadIcons(Context context) {
        load(context);
    }

    public static boolean isAboveKitkat() {
        // Strictly above KitKat, so API 19 itself gives false.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }

    /** Notification listeners exist from API 18. */
    public static boolean isNotificationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isNotificationCleanSupported() {
        return isNotificationSupported();
    }

    public static boolean isAvailable() {
        return isNotificationSupported();
    }

    /** True when the notification clean listener has been given access. */
    public static boolean hasNotificationAccess() {
        Context context = AppActivityTracker.getContext();
        // Access means this package is among the enabled notification-listener packages the system
        // reports.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static boolean isCleanBlocked() {
        return hasNotificationAccess();
    }

    public static boolean isNotifyMEnabled() {
        return hasNotificationAccess();
    }

    public static boolean isReady() {
        return hasNotificationAccess();
    }

    public static boolean shouldRequestNotificationAccess() {
        return !hasNotificationAccess();
    }

    public static boolean needsPermission(Activity activity) {
        return !hasNotificationAccess();
    }

    public static void requestNotificationAccess(Activity activity) {
        try {
            // The settings action is given as a literal string. If starting it throws, the general
            // settings screen opens instead, and a failure there propagates to the caller.
            activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        } catch (Exception e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    /** The installed app's icon as a bitmap, or null when the package is not installed. */
    public static Bitmap getAppIcon(Context context, String pkg) {
        // A null from the cache means not cached. Failed lookups are not cached, so a package that
        // is not installed is queried again on every call.
        Bitmap icon = ICONS.get(pkg);
        if (icon != null) {
            return icon;
        }
        try {
            Drawable drawable = context.getPackageManager().getApplicationIcon(pkg);
            if (drawable instanceof BitmapDrawable) {
                icon = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // A drawable with no intrinsic size reports -1, so each side is clamped to at
                // least 1 pixel before createBitmap.
                int w = Math.max(1, drawable.getIntrinsicWidth());
                int h = Math.max(1, drawable.getIntrinsicHeight());
                icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(icon);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(canvas);
            }
            ICONS.put(pkg, icon);
            return icon;
        } catch (Exception e) {
            // A package-not-found error, like any other failure, lands here and gives null.
            return null;
        }
    }

    public static Drawable getAppIconOrDefault(String pkg, int defaultRes) {
        Context context = AppActivityTracker.getContext();
        Bitmap icon = getAppIcon(context, pkg);
        // Each call wraps the cached bitmap in a new BitmapDrawable, so callers share the bitmap
        // but not the drawable.
        return icon != null ? new BitmapDrawable(context.getResources(), icon)
                : ContextCompat.getDrawable(context, defaultRes);
    }
}
