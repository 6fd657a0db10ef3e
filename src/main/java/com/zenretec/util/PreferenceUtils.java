/*
 * Reads and writes single values in a SharedPreferences file, using the app's default file when
 * the file name is null. Getters take the raw stored object and shape it to the type of the
 * default. Putters pick the editor method from the runtime type of the value, and a null value
 * removes the key. Every named helper below goes through getInFile or putInFile, except remove,
 * which edits the default file directly.
 */
package com.zenretec.util;

import android.content.SharedPreferences;

import com.zenretec.os.AppActivityTracker;

import java.util.Set;

/**
 * Typed facade over SharedPreferences. Calls without a file name use the app's default
 * preferences; the value type follows the default (get) or the value (put).
 */
public class PreferenceUtils {

    private static SharedPreferences prefs(String file) {
        return file == null ? AppActivityTracker.getDefaultPreferences()
                : AppActivityTracker.getSharedPreferences2(file);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getInFile(String file, String key, T def) {
        // getAll returns whatever type was stored under the key, so no typed getter can throw on a
        // type mismatch.
        Object value = prefs(file).getAll().get(key);
        if (value == null) {
            return def;
        }
        // Numbers are converted to the default's type. For example, a stored Long 5 read with
        // default Integer 0 gives Integer 5.
        if (def instanceof Number && value instanceof Number) {
            Number n = (Number) value;
            if (def instanceof Integer) return (T) Integer.valueOf(n.intValue());
            if (def instanceof Long) return (T) Long.valueOf(n.longValue());
            if (def instanceof Float) return (T) Float.valueOf(n.floatValue());
        }
        // Any other mismatch falls back to the default. For example, a stored String "5" read with
        // default 0 gives 0.
        if (def != null && !def.getClass().isInstance(value)) {
            return def;
        }
        // With a null default, the stored object comes back as it is, and the caller's type is not
        // checked.
        return (T) value;
    }

    @SuppressWarnings("unchecked")
    public static <T> void putInFile(String file, String key, T value) {
        SharedPreferences.Editor editor = prefs(file).edit();
        // Putting null deletes the key, so a later get returns its default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // Every other type is stored as its String.valueOf text, so reading it back needs a
            // String default.
            editor.putString(key, String.valueOf(value));
        }
        // apply returns at once and writes the file in the background. Reads in this process see
        // the new value right away.
        editor.apply();
    }

    public static <T> T get(String key, T def) {
        return getInFile(null, key, def);
    }

    public static void put(String key, Object value) {
        putInFile(null, key, value);
    }

    public static <T> void set(String key, T value) {
        putInFile(null, key, value);
    }

    public static <T> void set(String file, String key, T value) {
        putInFile(file, key, value);
    }

    public static void remove(String key) {
        prefs(null).edit().remove(key).apply();
    }

    public static boolean getBoolean(String key, Boolean def) {
        return get(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static long getLong(String key, long def) {
        return get(key, def);
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }

    public static Long getLong(String file, String key, Long def) {
        return getInFile(file, key, def);
    }

    public static void putLong(String file, String key, Long value) {
        putInFile(file, key, value);
    }

    public static Integer getInt(String file, String key, int def) {
        return getInFile(file, key, def);
    }

    public static void putInt(String file, String key, Integer value) {
        putInFile(file, key, value);
    }

    public static <T> T getPreference(String key, T def) {
        return get(key, def);
    }

    public static <T> void putPreference(String key, T value) {
        put(key, value);
    }

    public static long getValue(String key, long def) {
        return get(key, def);
    }

    public static void putValue(String key, long value) {
        put(key, value);
    }

    public static long getLongPref(String key, long def) {
        return get(key, def);
    }

    public static void setLongPref(String key, long value) {
        put(key, value);
    }

    public static void putObject(String key, Object value) {
        put(key, value);
    }
}
