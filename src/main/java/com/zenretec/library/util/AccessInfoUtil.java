/*
 * Reads the device's network state for the app: connectivity checks start from the active
 * NetworkInfo returned by activeInfo, getNetworkType folds it into one of the int constants, and
 * getMobileType and getAccessType turn that into a label. The remaining methods read the carrier
 * name, local addresses, the Wi-Fi IP and the DNS servers, and resolve host names; most return an
 * empty string or list when the needed service or data is missing.
 */
package com.zenretec.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Network state: connectivity, network class, carrier, addresses and DNS.
 */
public class AccessInfoUtil {

    /**
     * NETWORK_WIFI and NETWORK_NONE are negative, so they cannot collide with NETWORK_UNKNOWN (0)
     * or the mobile classes above it.
     */
    public static final int NETWORK_WIFI = -101;
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_UNKNOWN = 0;
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_4G = 3;

    /**
     * Null when the connectivity service is missing or no network is active, which each caller in
     * this class treats as disconnected.
     */
    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiActive(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileActive(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** NETWORK_WIFI, NETWORK_NONE, or the mobile class NETWORK_2G/3G/4G (NETWORK_UNKNOWN otherwise). */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        // Checked before the type, so a Wi-Fi network that is not yet connected counts as
        // NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any connected network other than Wi-Fi lands here, not only mobile ones; a subtype not
        // listed below gives NETWORK_UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            default:
                return NETWORK_UNKNOWN;
        }
    }

    public static String getMobileType(Context context) {
        switch (getNetworkType(context)) {
            case NETWORK_2G:
                return "2G";
            case NETWORK_3G:
                return "3G";
            case NETWORK_4G:
                return "4G";
            case NETWORK_WIFI:
                return "WIFI";
            case NETWORK_NONE:
                return "NONE";
            default:
                return "UNKNOWN";
        }
    }

    /** The access type of the app's current connection, e.g. "WIFI" or "4G". */
    public static String getAccessType() {
        // Takes its context from AppContextHolder.getContext instead of from a parameter.
        return getMobileType(AppContextHolder.getContext());
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when there is no telephony service; otherwise the operator name the telephony
        // manager reports.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /** First non-loopback address of any interface (IPv4 when asked), or "". */
    public static String getIpAddress(boolean useIPv4) {
        try {
            // Interfaces and addresses are walked in the order the system lists them, and the
            // first match wins; with useIPv4 false any non-IPv4 address matches, and its text from
            // getHostAddress may carry a %scope suffix.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address) == useIPv4) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when nothing matches or when any exception occurs, including a null interface
        // enumeration passed to Collections.list.
        return "";
    }

    public static String getWifiIp(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null || wm.getConnectionInfo() == null) {
            return "";
        }
        int ip = wm.getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public static ArrayList<String> getDnsServers() {
        ArrayList<String> servers = new ArrayList<>();
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network or no link properties leaves the list empty; the result is never null.
        Network network = cm == null ? null : cm.getActiveNetwork();
        LinkProperties props = network == null ? null : cm.getLinkProperties(network);
        if (props != null) {
            for (InetAddress addr : props.getDnsServers()) {
                servers.add(addr.getHostAddress());
            }
        }
        return servers;
    }

    /** The address a host name resolves to, or the error text. */
    public static String resolveDomain(String host) {
        try {
            // May block while the name is looked up.
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null" rather than returning null.
            return String.valueOf(e.getMessage());
        }
    }
}
