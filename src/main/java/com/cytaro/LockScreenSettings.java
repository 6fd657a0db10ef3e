package com.cytaro;

import android.app.KeyguardManager;
import android.content.Context;

import com.zenretec.util.AppSettings;
import com.zenretec.util.PreferenceUtils;

public class LockScreenSettings {

    private static final String KEY_LOCAL_SWITCH = "key_lock_screen_local_switch";
    private static final String KEY_CLOUD_SWITCH = "key_lock_screen_cloud_switch";
    private static final String KEY_INTERVAL_DAY = "key_lock_screen_interval_day";
    private static final String KEY_TIP_FLAG = "key_lock_screen_tip_flag";
    private static final String KEY_TIP_SWITCH = "key_lock_screen_tip_switch";

    /**
     * Cached for the process; created at most once while it stays non-null.
     */
    private static KeyguardManager.KeyguardLock keyguardLock = null;
    private static boolean lockDisabledFlag = false;

    public static KeyguardManager.KeyguardLock getKeyguardLock(Context context, boolean create) {
        // With create false this only returns the cached lock, which may be null.
        if (keyguardLock == null && create) {
            try {
                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager != null) {
                    keyguardLock = keyguardManager.newKeyguardLock("Lock");
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return keyguardLock;
    }

    public static void setLocalSwitch(boolean on) {
        PreferenceUtils.putPreference(KEY_LOCAL_SWITCH, on);
    }

    public static boolean isLocalSwitchOn() {
        // Local switch defaults to on; the cloud and tip switches default to off.
        return PreferenceUtils.getPreference(KEY_LOCAL_SWITCH, true);
    }

    public static void setCloudSwitch(int cloudSwitch) {
        // -3 leaves the stored value untouched; any value other than 1 stores off.
        if (cloudSwitch == -3) {
            return;
        }
        PreferenceUtils.putPreference(KEY_CLOUD_SWITCH, cloudSwitch == 1);
    }

    public static boolean isCloudSwitchOn() {
        return PreferenceUtils.getPreference(KEY_CLOUD_SWITCH, false);
    }

    public static void setIntervalDay(int dayInterval) {
        // Negative values are ignored; the default when unset is 3 days.
        if (dayInterval < 0) {
            return;
        }
        PreferenceUtils.putPreference(KEY_INTERVAL_DAY, dayInterval);
    }

    public static int getIntervalDay() {
        return PreferenceUtils.getPreference(KEY_INTERVAL_DAY, 3);
    }

    public static boolean isIntervalReached() {
        // True while the interval is at least the days since first launch, e.g. interval 3 gives
        // true on day 2 and false on day 4.
        return getIntervalDay() >= AppSettings.getDaysSinceFirstLaunch();
    }

    public static boolean isTipShown() {
        return PreferenceUtils.getPreference(KEY_TIP_FLAG, false);
    }

    public static void markTipShown() {
        PreferenceUtils.putPreference(KEY_TIP_FLAG, true);
    }

    public static boolean isLockDisabled() {
        // Held in memory only, so it resets with the process; nothing in this class clears it.
        return lockDisabledFlag;
    }

    public static void disableLock() {
        lockDisabledFlag = true;
    }

    public static void setTipSwitch(int tipSwitch) {
        if (tipSwitch == -3) {
            return;
        }
        PreferenceUtils.putPreference(KEY_TIP_SWITCH, tipSwitch == 1);
    }

    public static boolean isTipSwitchOn() {
        return PreferenceUtils.getPreference(KEY_TIP_SWITCH, false);
    }
}
