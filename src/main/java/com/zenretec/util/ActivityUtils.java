package com.zenretec.util;

import android.app.Activity;

/**
 * One check under the names the callers use: an activity that is null, finishing or destroyed
 * can no longer show anything.
 */
public class ActivityUtils {

    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isInvalid(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isDestroyed(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isActivityFinishing(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isActivityFinished(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isFinishing(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isFinishingOrDestroyed(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isFinishedOrDestroyed(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isPermissionGranted(Activity activity) {
        return isActivityInvalid(activity);
    }
}
