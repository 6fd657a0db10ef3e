/*
 * Wraps SharedPreferences access for cleaning settings: generic boolean and int accessors, plus
 * typed getters and setters for cleaned sizes, alert and recommendation times, the database
 * encryption flag, checksum and update time, and the previous scan size. Each method that takes a
 * context returns its default, or does nothing, when the context is null. Most use the private
 * file named by PREF_NAME, while the per-day cleaned size lives in a separate "temp" file keyed by
 * a date string. Writes use commit, which blocks until stored, except setPreviousScanSize, which
 * uses apply. addCleanSize keeps three counters in step: the last cleaned size, the running total
 * and today's size.
 */
package com.zenretec.ui.dumpclean;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenretec.util.AppSettings;

public class CleanSettings {
    /**
     * Name of the private preferences file behind every key below; today's cleaned size uses the
     * "temp" file instead.
     */
    public static final String PREF_NAME = "clean_setting_preference";

    //首次启动时间
    public static final String FIRST_START_DATE_KEY = "app_first_start_date";
    public static final String INTERCEPTION_CHANNEL_KEY = "iterception_channel";
    public static final String LOCAL_UPDATE_TIME_KEY = "local_update_app_time";

    // 是否定时清理
    public static final String ALERT_SET_KEY = "clean_alert_set";
    // 是否自动更新数据库
    public static final String DATABASE_UPDATE_SET_KEY = "clean_database_update_set";

    // 上次扫描尺寸
    public static final String PREVIOUS_SCAN_SIZE_KEY = "previous_scan_size";

    // 上一次清理数据
    public static final String CLEAN_SIZE_LAST_TIME_KEY = "clean_size_last_time";
    public static final String CLEAN_SIZE_TODAY_KEY = "clean_size_today";
    public static final String CLEAN_SIZE_TOTAL_KEY = "clean_size_total";
    public static final String CLEAN_RESULT_CACHE_KEY = "clean_result_cache";

    // 数据库是否加密
    public static final String DB_ENCRYPT_KEY = "clean_db_is_encrypt";

    public static final String NEW_ALERT_TIME_KEY = "new_alert_time";

    // 最近一次更新数据库的时间
    public static final String DB_LAST_UPDATE_TIME_KEY = "clean_db_last_update_time";

    /**
     * Kept private so the checksum is only reached through setDbMd5 and getDbMd5.
     */
    private static final String DB_MD5_KEY = "clean_db_md5";

    // 上次更新时间（毫秒）
    private static final String RECOMMEND_AUTO_LAST_TIME_KEY = "recommend_auto_last_time";

    /**
     * A null context returns defaultValue without touching storage; the key can be any string,
     * including the public constants here.
     */
    public static boolean getBooleanSetting(Context context, String key, boolean defaultValue) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            return prefs.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * commit blocks until the write finishes, so a later read sees the value; a null context drops
     * the write silently.
     */
    public static void putBooleanSetting(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            prefs.edit().putBoolean(key, value).commit();
        }
    }

    public static int getIntSetting(Context context, String key, int defaultValue) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            return prefs.getInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static void putIntSetting(Context context, String key, int value) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            prefs.edit().putInt(key, value).commit();
        }
    }

    /**
     * Each call overwrites the last-clean size, adds to the running total and adds to today's
     * counter; e.g. a total of 300 and a size of 50 leave last=50 and total=350.
     */
    public static void addCleanSize(Context context, long size) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

            prefs.edit().putLong(CLEAN_SIZE_LAST_TIME_KEY, size).commit();

            long allSize = prefs.getLong(CLEAN_SIZE_TOTAL_KEY, 0);
            allSize += size;
            prefs.edit().putLong(CLEAN_SIZE_TOTAL_KEY, allSize).commit();

            addTempCleanSize(context, size);
        }
    }

    /**
     * Returns the size passed to the most recent addCleanSize call.
     */
    public static long getLastCleanSize(Context context, long defaultValue) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            return prefs.getLong(CLEAN_SIZE_LAST_TIME_KEY, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Running sum of every size passed to addCleanSize.
     */
    public static long getTotalCleanSize(Context context, long defaultValue) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            return prefs.getLong(CLEAN_SIZE_TOTAL_KEY, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns only the value stored under today's date string; amounts from earlier days are not
     * added in.
     */
    public static long getTempCleanSize(Context context, long defaultValue) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("temp", Context.MODE_PRIVATE);
            return prefs.getLong(todayKey(), defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Adds size under today's key; when nothing is stored for today yet, the whole "temp" file is
     * cleared first, so entries for earlier days are dropped.
     */
    public static void addTempCleanSize(Context context, long size) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("temp", Context.MODE_PRIVATE);

            long tempSize = prefs.getLong(todayKey(), 0);
            // Example: yesterday's key holds 500 and today's is absent, so tempSize is 0, the
            // clear removes yesterday's entry, and today's key is then written with size.
            if (tempSize == 0) {
                prefs.edit().clear().commit();
            }
            tempSize += size;
            prefs.edit().putLong(todayKey(), tempSize).commit();
        }

    }

    /**
     * Key for today's counter, built from the current time by CleanTimeChecker.formatDate, so the
     * key changes whenever that formatted date changes.
     */
    public static String todayKey() {
        return CleanTimeChecker.formatDate(System.currentTimeMillis());
    }

    public static long getNewAlertTime(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            return prefs.getLong(NEW_ALERT_TIME_KEY, 0);
        }
        return 0;
    }

    public static void setNewAlertTime(Context context, long time) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            prefs.edit().putLong(NEW_ALERT_TIME_KEY, time).commit();
        }
    }


    /**
     * Returns 0 both when nothing was stored and when the context is null, so callers can't tell
     * these apart from a stored 0.
     */
    public static long getRecommendAutoLastTime(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            long value = prefs.getLong(RECOMMEND_AUTO_LAST_TIME_KEY, 0);
            return value;
        }
        return 0;
    }

    public static void setRecommendAutoLastTime(Context context, long time) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            prefs.edit().putLong(RECOMMEND_AUTO_LAST_TIME_KEY, time).commit();
        }
    }


    /**
     * A null context and a missing key both read as not encrypted.
     */
    public static boolean isDbEncrypted(Context context) {
        return context != null && context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(DB_ENCRYPT_KEY, false);

    }

    public static void setDbEncrypted(Context context, boolean encrypted) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            prefs.edit().putBoolean(DB_ENCRYPT_KEY, encrypted).commit();
        }
    }

    /**
     * Stamps the current wall-clock time, which getDbUpdateAgeDays measures from.
     */
    public static void setDbLastUpdateTime(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            prefs.edit().putLong(DB_LAST_UPDATE_TIME_KEY, System.currentTimeMillis()).commit();
        }
    }

    public static void setDbMd5(Context context, String md5) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            prefs.edit().putString(DB_MD5_KEY, md5).commit();
        }
    }

    /**
     * A null context returns null but a missing key returns an empty string, so callers can
     * receive either.
     */
    public static String getDbMd5(Context context) {
        if (context != null) {
            return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(DB_MD5_KEY, "");
        }
        return null;
    }

    /**
     * Whole days since the last stamp, truncated: e.g. 36 hours ago gives 129,600,000 / 86,400,000
     * = 1. With no stamp, lastTime is 0 and the result counts days since the epoch.
     */
    public static int getDbUpdateAgeDays(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            long lastTime = prefs.getLong(DB_LAST_UPDATE_TIME_KEY, 0);
            // The divisor 1000*3600*24 is 86,400,000, which fits in an int; the subtraction and
            // division are done in long before the cast.
            return (int) ((System.currentTimeMillis() - lastTime) / (1000 * 3600 * 24));
        }
        return 0;
    }

    public static long getLocalUpdateAppTime(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            return prefs.getLong(LOCAL_UPDATE_TIME_KEY, 0);
        }
        return 0;
    }

    /**
     * Writes only while the stored value is still 0, so the first non-zero value sticks; storing 0
     * leaves the slot writable again.
     */
    public static void setLocalUpdateAppTimeOnce(Context context, long value) {
        if (context != null && getLocalUpdateAppTime(context) == 0) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            prefs.edit().putLong(LOCAL_UPDATE_TIME_KEY, value).commit();
        }
    }


    public static long getPreviousScanSize(Context context, long defaultValue) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            return prefs.getLong(PREVIOUS_SCAN_SIZE_KEY, defaultValue);
        }
        return defaultValue;
    }

    public static void setPreviousScanSize(Context context, final long size) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            // apply queues the disk write in the background, unlike the commit used elsewhere; the
            // in-memory value is visible at once.
            prefs.edit().putLong(PREVIOUS_SCAN_SIZE_KEY, size).apply();
        }
    }
}
