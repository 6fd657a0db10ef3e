/*
 * Both overloads delegate to AppSettings.dpToPx; the one without a context passes null in its
 * place.
 */
package com.zenretec.library.util;

import android.content.Context;

import com.zenretec.util.AppSettings;

/**
 * dp to px; the conversion is AppSettings.dpToPx.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return AppSettings.dpToPx(context, dp);
    }

    public static int dp2px(float dp) {
        return AppSettings.dpToPx(null, dp);
    }
}
