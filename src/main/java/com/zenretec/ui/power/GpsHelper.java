/*
 * Wraps two location calls made through the context from AppActivityTracker: checking whether the
 * GPS provider is on, and opening the system location settings. Each call catches any exception
 * and prints it, returning false or doing nothing.
 */
package com.zenretec.ui.power;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.zenretec.os.AppActivityTracker;

public class GpsHelper {

    /**
     * 检测GPS是否打开
     */
    public static boolean isGpsEnabled() {
        try {
            LocationManager lm = ((LocationManager) AppActivityTracker
                .getContext().getSystemService(Context.LOCATION_SERVICE));
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 跳转GPS设置界面
     */
    public static void openLocationSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // NEW_TASK is needed because the context used to start the activity need not be an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppActivityTracker.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
