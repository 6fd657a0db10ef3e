/*
 * Finds the device's Wi-Fi MAC address by trying several sources in turn and keeping the first
 * non-empty result. The order is WifiManager before Android 6, then the wlan0 sysfs file, then the
 * wlan0 network interface, then WifiManager again. The outcome is stored through
 * MacAddressState.setValid, and an event is recorded when no usable address was found.
 */
package com.zenretec.targetsdk;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.zenretec.library.util.IoUtils;
import com.zenretec.library.util.statistic.StatisticSender;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class MacAddressHelper {

    public static String getMacAddress(Context context) {
        String macAddress = "";

        // WifiManager is tried first only below API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macAddress = getWifiMacAddress(context);
        }

        if (TextUtils.isEmpty(macAddress)) {
            macAddress = readMacFromSysFile();
        }

        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getMacFromInterfaces();
        }

        if (TextUtils.isEmpty(macAddress)) {
            // This last attempt also covers API 23 and later, where the first call was skipped.
            macAddress = getWifiMacAddress(context);
        }

        // An empty result and 02:00:00:00:00:00 are both treated as invalid. In that case callers
        // get 02:00:00:00:00:00 with the state set to false, so the returned value is never empty.
        if (TextUtils.isEmpty(macAddress) || macAddress.equals("02:00:00:00:00:00")) {
            StatisticSender.recordEvent("targetsdk_mac_false");
            MacAddressState.setValid(false);
            macAddress = "02:00:00:00:00:00";
        } else {
            MacAddressState.setValid(true);
        }

        return macAddress;
    }

    /**
     * Returns empty for a null context, a missing service, no connection info, or any exception.
     * WifiInfo.getMacAddress may itself give null, which getMacAddress treats like empty through
     * TextUtils.isEmpty.
     */
    private static String getWifiMacAddress(Context context) {
        String mac = "";
        if (null == context) {
            return mac;
        }

        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (null == wifiManager) {
                return mac;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (null != wifiInfo) {
                mac = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mac;
    }


    private static String readMacFromSysFile() {
        String macAddress = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
            // Only the first line is read. A missing or unreadable file leaves the result empty,
            // and an empty file makes readLine return null, which the caller treats like empty.
            macAddress = reader.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return macAddress;
    }

    private static String getMacFromInterfaces() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif == null) {
                    continue;
                }

                // Only the interface named wlan0, in any letter case, is used; all other
                // interfaces are skipped.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                // A wlan0 with no hardware address ends the search with empty rather than checking
                // further interfaces.
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits followed by a colon, with
                    // negative bytes shown unsigned. For example, bytes 0x0A and 0xFF give
                    // "0A:FF:", and the trailing colon is removed below to give "0A:FF".
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            // Any exception while listing or reading interfaces falls through to an empty result.
            e.printStackTrace();
        }
        return "";
    }

}
