package com.zenretec.library.util;

import android.content.Context;

import com.zenretec.util.AppSettings;

/**
 * dp to px under the names the callers use; the conversion is AppSettings.dpToPx.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return AppSettings.dpToPx(context, dp);
    }

    public static int dp2px(float dp) {
        return AppSettings.dpToPx(null, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dipToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }
}
