/*
 * Static get and put helpers for long and String values in the private SharedPreferences file
 * "short_sp". A null Context falls back to AppActivityTracker's context. An empty key makes every
 * call a no-op, and the getters then return the supplied default.
 */
package com.cytaro;

import android.content.Context;
import android.text.TextUtils;

import com.zenretec.os.AppActivityTracker;

public class ShortPrefs {
    private static final String SP_NAME = "short_sp";
    public static final String CACHE_GAME = "cache_game";

    public static void putLongValue(Context ctx, String key, long value) {
        ctx = resolveContext(ctx);
        if (ctx == null || TextUtils.isEmpty(key)) {
            return;
        }
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value immediately.
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static long getLongValue(Context ctx, String key, long defaultValue) {
        ctx = resolveContext(ctx);
        if (ctx == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static void putStringValue(Context ctx, String key, String value) {
        ctx = resolveContext(ctx);
        // An empty or null value is ignored rather than stored, so this method cannot overwrite an
        // existing entry with an empty string.
        if (ctx == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getStringValue(Context ctx, String key, String defaultValue) {
        ctx = resolveContext(ctx);
        if (ctx != null && !TextUtils.isEmpty(key)) {
            return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
        }
        return defaultValue;
    }

    private static Context resolveContext(Context ctx) {
        if (ctx == null) {
            ctx = AppActivityTracker.getContext();
        }
        return ctx;
    }

}
