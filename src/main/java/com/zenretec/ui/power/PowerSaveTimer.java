/*
 * Limits power-saving boosts to one per five minutes by keeping the last boost time in
 * preferences. recordSaveAndGetBoost stamps the current time and returns a score from 10 to 19.
 */
package com.zenretec.ui.power;

import com.zenretec.util.PreferenceUtils;

import java.util.Random;

public class PowerSaveTimer {
    private static final long POWER_SAVING_COOLDOWN_MS = 5 * 60 * 1000L;
    private static final String KEY_LAST_POWER_SAVING_TIME = "key_last_power_saving_time";

    public static boolean isCooldownOver() {
        long lastSavingTime = PreferenceUtils.getLong(KEY_LAST_POWER_SAVING_TIME, 0L);
        // With no stored time, the default 0 makes the gap the full current epoch time, so the
        // first check passes.
        return System.currentTimeMillis() - lastSavingTime > POWER_SAVING_COOLDOWN_MS;
    }

    public static int recordSaveAndGetBoost() {
        PreferenceUtils.putLong(KEY_LAST_POWER_SAVING_TIME, System.currentTimeMillis());
        return 10 + new Random().nextInt(10);
    }
}
