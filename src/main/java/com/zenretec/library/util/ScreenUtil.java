/*
 * The no-argument forms pass null, so every lookup ends in resources(), which picks the given
 * context or else the application one.
 */
package com.zenretec.library.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen size in pixels, from the display metrics of a context (the app's when none is given).
 */
public class ScreenUtil {

    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int getScreenHeight() {
        return getScreenHeight(null);
    }

    public static int getScreenWidth(Context context) {
        return resources(context).getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return resources(context).getDisplayMetrics().heightPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = resources(context);
        // Looks up the framework's own navigation_bar_height dimension by name; an id of 0 means
        // the device has no such resource, and 0 is returned.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static Resources resources(Context context) {
        return (context != null ? context : AppContextHolder.getContext()).getResources();
    }
}
