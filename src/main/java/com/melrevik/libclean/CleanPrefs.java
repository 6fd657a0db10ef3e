/*
 * Stores cleaning settings and statistics in the clean_setting_preference SharedPreferences file.
 * Today's cleaned size is kept in a separate "temp" file keyed by the formatted date. Every
 * accessor takes a Context and does nothing or returns its default when that context is null.
 * Writes use commit, which blocks until written, except the size write in setPreviousScanSize,
 * which uses apply. addCleanedSize updates the last, total and today's sizes in one call.
 */
package com.melrevik.libclean;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrevik.libclean.utils.FileDeleteHelper.DateUtils;

public class CleanPrefs {

    public static final String PREFS_NAME = "clean_setting_preference";
    public static final String INTERCEPTION_CHANNEL = "iterception_channel";
    public static final String LOCAL_UPDATE_APP_TIME = "local_update_app_time";
    public static final String APP_FIRST_START_DATE = "app_first_start_date";


    //弹窗设置
    public static final String ALERT_SET = "clean_alert_set";

    //垃圾库自动更新设置
    public static final String DATABASE_UPDATE_SET = "clean_database_update_set";

    /**
     * Written by setPreviousScanSize. A positive value also resets FLAG_CLEAN_RESULT_CLICKED.
     */
    public static final String PREVIOUS_SCAN_SIZE = "previous_scan_size";

    // clean size
    public static final String CLEAN_SIZE_LAST_TIME = "clean_size_last_time";
    public static final String CLEAN_SIZE_TODAY = "clean_size_today";
    public static final String CLEAN_SIZE_TOTAL = "clean_size_total";

    //清理结果界面标识
    public static final String CLEAN_RESULT_CACHE = "clean_result_cache";
    public static final String DB_IS_ENCRYPT = "clean_db_is_encrypt";  //是否加密
    private static final String DB_MD5 = "clean_db_md5";
    /**
     * Only written here, as false, by setPreviousScanSize when a positive scan size is stored.
     */
    private static final String FLAG_CLEAN_RESULT_CLICKED = "flag_clean_result_clicked";

    public static final String NEW_ALERT_TIME = "new_alert_time";  //清理弹窗通知时间

    public static final String DB_LAST_UPDATE_TIME = "clean_db_last_update_time";  //数据库上次更新时间


    public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return preferences.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }

    }

    public static void putBoolean2(Context context, String key, boolean value) {
        if (context == null)
            return;
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static int getInt2(Context context, String key, int defaultValue) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return preferences.getInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static void putInt2(Context context, String key, int value) {
        if (context == null)
            return;
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }


    /**
     * Stores the size as the last clean, adds it to the running total and to today's total. With a
     * total of 100 and cleanedSize 30, last becomes 30 and total 130. The three commits are
     * separate, so a failure between them can leave them out of step.
     */
    public static void addCleanedSize(Context context, long cleanedSize) {
        if (context == null)
            return;
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putLong(CLEAN_SIZE_LAST_TIME, cleanedSize).commit();
        long sum = preferences.getLong(CLEAN_SIZE_TOTAL, 0) + cleanedSize;
        preferences.edit().putLong(CLEAN_SIZE_TOTAL, sum).commit();
        addCleanSizeToday(context, cleanedSize);
    }

    public static long getLastCleanSize(Context context, long defaultValue) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return preferences.getLong(CLEAN_SIZE_LAST_TIME, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static long getTotalCleanSize(Context context, long defaultValue) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return preferences.getLong(CLEAN_SIZE_TOTAL, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static long getCleanSizeToday(Context context, long defaultValue) {
        if (context != null) {
            // Today's size lives in the "temp" file, not in PREFS_NAME, under the key from
            // getTodayDateKey.
            SharedPreferences preferences = context.getSharedPreferences("temp", Context.MODE_PRIVATE);
            return preferences.getLong(getTodayDateKey(), defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * When today's key reads 0, the whole temp file is cleared first, so earlier days' keys are
     * discarded. For example, yesterday holding 500 and a first clean today of 40 leave only
     * today's 40. A clean of 0 keeps today's value at 0, so the next clean clears the file again.
     */
    public static void addCleanSizeToday(Context context, long cleanedSize) {
        if (context == null)
            return;
        SharedPreferences preferences = context.getSharedPreferences("temp", Context.MODE_PRIVATE);
        long last = preferences.getLong(getTodayDateKey(), 0);
        if (last == 0) {
            preferences.edit().clear().commit();
        }

        preferences.edit().putLong(getTodayDateKey(), last + cleanedSize).commit();
    }

    /**
     * The key is the current time formatted by DateUtils.formatDate. Today's total restarts
     * whenever that formatted string changes.
     */
    public static String getTodayDateKey() {
        return DateUtils.formatDate(Long.valueOf(System.currentTimeMillis()));
    }

    public static long getNewAlertTime(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            long time = preferences.getLong(NEW_ALERT_TIME, 0);
            return time;
        } else {
            return 0;
        }
    }

    public static void setNewAlertTime(Context context, long time) {
        if (context == null)
            return;
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(NEW_ALERT_TIME, time).commit();
    }


    public static boolean isDbEncrypted(Context context) {
        if (context == null)
            return false;
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(DB_IS_ENCRYPT, false);
    }

    public static void setDbEncrypted(Context context, boolean isEncrypted) {
        if (context == null)
            return;
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(DB_IS_ENCRYPT, isEncrypted).commit();
    }


    public static void setDbLastUpdateTime(Context context) {
        if (context == null)
            return;
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(DB_LAST_UPDATE_TIME, System.currentTimeMillis()).commit();
    }

    public static void setDbMd5(Context context, String md5) {
        if (context == null)
            return;
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(DB_MD5, md5).commit();
    }

    /**
     * Returns null for a null context but an empty string when nothing is stored, so callers must
     * handle both.
     */
    public static String getDbMd5(Context context) {
        if (context == null)
            return null;
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(DB_MD5, "");
    }


    /**
     * Whole days since the last stored update, by integer division. 36 hours ago gives 1. With no
     * stored time, the start point is 0, so the result counts days since the epoch.
     */
    public static int getDaysSinceDbUpdate(Context context) {
        if (context == null)
            return 0;
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long time = preferences.getLong(DB_LAST_UPDATE_TIME, 0);
        long current = System.currentTimeMillis();
        // 1000 * 60 * 60 * 24 is 86,400,000, which fits in an int, so the divisor does not
        // overflow.
        return (int) ((current - time) / (1000 * 60 * 60 * 24));
    }

    public static long getLocalUpdateAppTime(Context context) {
        if (context == null)
            return 0;
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long result = preferences.getLong(LOCAL_UPDATE_APP_TIME, 0);
        return result;
    }

    /**
     * Effectively write-once: once a non-zero time is stored, later calls return early. Storing 0
     * leaves the next call free to write.
     */
    public static void setLocalUpdateAppTime(Context context, long updateAppTime) {
        if (context == null)
            return;
        if (getLocalUpdateAppTime(context) != 0L) {
            return;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(LOCAL_UPDATE_APP_TIME, updateAppTime).commit();
    }


    public static long getPreviousScanSize(Context context, long defaultValue) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return preferences.getLong(PREVIOUS_SCAN_SIZE, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * A zero or negative size is stored but leaves the clicked flag unchanged. A positive size
     * also resets it.
     */
    public static void setPreviousScanSize(Context context, long size) {
        if (context == null)
            return;
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // This write uses apply, so it completes asynchronously, while the flag write after it
        // commits synchronously.
        preferences.edit().putLong(PREVIOUS_SCAN_SIZE, size).apply();
        if (size > 0) {
            preferences.edit().putBoolean(FLAG_CLEAN_RESULT_CLICKED, false).commit();
        }
    }




}
