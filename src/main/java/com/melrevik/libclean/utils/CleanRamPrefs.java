/*
 * Stores and reads the last RAM clean time and the clean interval in minutes in the default shared
 * preferences, committing each write synchronously.
 */
package com.melrevik.libclean.utils;

public class CleanRamPrefs {

    private static final String cleanRamIntervalKey = "key_clean_ram_interval_minute";
    private static final String lastCleanRamTimeKey = "key_last_clean_ram_time";

    public static void setLastCleanRamTime(long millis) {
        SpUtils.commitDefaultPref(lastCleanRamTimeKey, millis);
    }

    public static long getLastCleanRamTime() {
        return SpUtils.getDefaultPref(lastCleanRamTimeKey, 0L);
    }

    public static void setCleanRamIntervalMinute(long minute) {
        // Negative intervals are stored as 0.
        if (minute < 0) {
            minute = 0;
        }
        SpUtils.commitDefaultPref(cleanRamIntervalKey, minute);
    }

    public static long getCleanRamIntervalMinute() {
        // Falls back to 600 minutes when nothing has been stored.
        return SpUtils.getDefaultPref(cleanRamIntervalKey, 10 * 60L);
    }

}
