/*
 * Static helpers that read whether Bluetooth is on and open the system Bluetooth settings; both
 * swallow any exception and print its stack trace.
 */
package com.zenretec.ui.power;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;

import com.zenretec.os.AppActivityTracker;

public class BluetoothHelper {

    /**
     * 检测蓝牙是否打开; no adapter or any failure counts as off.
     */
    public static boolean isBluetoothEnabled() {
        try {
            // Null on devices without Bluetooth.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 跳转蓝牙设置界面
     */
    public static void openBluetoothSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            // Needed to start an activity from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppActivityTracker.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
