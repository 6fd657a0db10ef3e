package com.zenretec.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenretec.library.util.AppContextHolder;

/**
 * Small string cache kept in its own preferences file. getString gives null for a key never put.
 */
public class CacheUtils {

    private static final String FILE_NAME = "cache_utils";

    private static SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static String getString(String key) {
        SharedPreferences sp = prefs();
        return sp == null ? null : sp.getString(key, null);
    }
}
