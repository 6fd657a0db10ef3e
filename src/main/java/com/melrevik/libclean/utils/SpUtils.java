/*
 * Wraps SharedPreferences so a single value of any supported type can be written, read, removed or
 * cleared in one call. Every operation goes through openPrefs, where a null or empty file name
 * selects the app's default preferences; the Default variants pass null. The put, remove and clear
 * methods return an editor that saves nothing until the caller commits or applies it, which the
 * commit and apply variants do.
 */
package com.melrevik.libclean.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zenretec.library.util.AppContextHolder;

import java.util.Map;

public class SpUtils {

    private SpUtils() {
    }

    public static SharedPreferences.Editor putPref(String pref, String key, Object obj) {
        SharedPreferences.Editor editor = openPrefs(pref).edit();
        // The runtime type of obj picks the setter. Any other type, including null or Double,
        // throws RuntimeException, and nothing is written.
        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, ((Integer) obj).intValue());
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) obj).booleanValue());
        } else if (obj instanceof Float) {
            editor.putFloat(key, ((Float) obj).floatValue());
        } else if (obj instanceof Long) {
            editor.putLong(key, ((Long) obj).longValue());
        } else {
            throw new RuntimeException("incorrect type!");
        }
        return editor;
    }

    public static SharedPreferences.Editor putDefaultPref(String key, Object obj) {
        return putPref(null, key, obj);
    }

    public static boolean commitPref(String pref, String key, Object obj) {
        // commit writes synchronously and returns whether it succeeded; the apply variants write
        // in the background and return nothing.
        return putPref(pref, key, obj).commit();
    }

    public static boolean commitDefaultPref(String key, Object obj) {
        return commitPref(null, key, obj);
    }

    public static void applyPref(String pref, String key, Object obj) {
        putPref(pref, key, obj).apply();
    }

    public static void applyDefaultPref(String key, Object obj) {
        applyPref(null, key, obj);
    }

    public static SharedPreferences.Editor removePrefEditor(String pref, String key) {
        return openPrefs(pref).edit().remove(key);
    }

    public static SharedPreferences.Editor removeDefaultPrefEditor(String key) {
        return removePrefEditor(null, key);
    }

    public static boolean commitRemove(String pref, String key) {
        return removePrefEditor(pref, key).commit();
    }

    public static void applyRemove(String pref, String key) {
        removePrefEditor(pref, key).apply();
    }

    public static boolean commitRemoveDefault(String key) {
        return commitRemove(null, key);
    }

    public static void applyRemoveDefault(String key) {
        applyRemove(null, key);
    }

    public static SharedPreferences.Editor clearPrefs(String pref) {
        return openPrefs(pref).edit().clear();
    }

    public static SharedPreferences.Editor clearDefaultPrefs() {
        return clearPrefs(null);
    }

    public static boolean commitClear(String pref) {
        return clearPrefs(pref).commit();
    }

    public static void applyClear(String pref) {
        clearPrefs(pref).apply();
    }

    public static boolean commitClearDefault() {
        return clearPrefs(null).commit();
    }

    public static void applyClearDefault() {
        clearPrefs(null).apply();
    }

    public static <T> T getPref(String pref, String key, T obj) {
        SharedPreferences sharedPrefs = openPrefs(pref);
        // The default value's type picks both the getter and the result type, so the default must
        // be non-null and of a supported type. A stored value of another type makes the getter
        // throw ClassCastException.
        if (obj instanceof String) {
            return (T) sharedPrefs.getString(key, (String) obj);
        } else if (obj instanceof Integer) {
            return (T) Integer.valueOf(sharedPrefs.getInt(key, ((Integer) obj).intValue()));
        } else if (obj instanceof Boolean) {
            return (T) Boolean.valueOf(sharedPrefs.getBoolean(key, ((Boolean) obj).booleanValue()));
        } else if (obj instanceof Float) {
            return (T) Float.valueOf(sharedPrefs.getFloat(key, ((Float) obj).floatValue()));
        } else if (obj instanceof Long) {
            return (T) Long.valueOf(sharedPrefs.getLong(key, ((Long) obj).longValue()));
        } else {
            throw new RuntimeException("incorrect type!");
        }
    }

    public static <T> T getDefaultPref(String key, T obj) {
        return getPref(null, key, obj);
    }

    public static Map<String, ?> getAllPrefs(String pref) {
        return openPrefs(pref).getAll();
    }

    public static Map<String, ?> getAllDefaultPrefs() {
        return getAllPrefs(null);
    }

    private static SharedPreferences openPrefs(String pref) {
        // Named files are opened in mode 0, the private mode.
        return TextUtils.isEmpty(pref) ? PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
                : AppContextHolder.getContext().getSharedPreferences(pref, 0);
    }
}
