/*
 * Reports whether the screen is on and the keyguard is not restricting input, reading the power
 * and keyguard services through the app context held by AppContextHolder.
 */
package com.zenretec.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.zenretec.library.util.AppContextHolder;

/**
 * The device is in its normal state when the screen is on and not locked.
 */
public class DeviceStateChecker {

    public static boolean isStateNormal() {
        Context context = AppContextHolder.getContext();
        // With no app context, the device is taken to be in its normal state.
        if (context == null) {
            return true;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // isInteractive takes over from isScreenOn from API 20. A missing power service skips
            // the screen check.
            boolean screenOn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                    ? pm.isInteractive() : pm.isScreenOn();
            if (!screenOn) {
                return false;
            }
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service also counts as unlocked.
        return km == null || !km.inKeyguardRestrictedInputMode();
    }
}
