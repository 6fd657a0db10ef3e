package com.zenretec.util;

import android.app.Activity;

/**
 * An activity that is null, finishing or destroyed can no longer show anything.
 */
public class ActivityUtils {

    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
