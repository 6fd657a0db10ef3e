package com.cytaro;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zenretec.R;
import com.zenretec.library.util.AccessInfoUtil;
import com.zenretec.library.util.GeoUtils;
import com.zenretec.library.util.WebViewUtils;
import com.zenretec.targetsdk.MacAddressHelper;
import com.zenretec.util.AppSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONStringer;

public class DeviceInfo {

    public static Map<String, String> getDeviceParams(Context context) {
        // Keys are filled in order. An exception stops filling, and the map holds only the keys
        // put before it.
        Map<String, String> params = new HashMap<>();
        try {
            params.put("osv", "" + Build.VERSION.RELEASE);
            params.put("adid", getAndroidId(context));
            params.put("imei", getImei(context));
            params.put("mac", MacAddressHelper.getMacAddress(context));
            params.put("density", getDensity(context));
            params.put("operator", getOperator(context));
            params.put("net", getNetType(context));
            params.put("ua", WebViewUtils.getUserAgent());
            params.put("adw", getAdWidth(context));
            params.put("adh", getAdHeight(context));
            // Unlike adw and adh, these use the resources' display metrics rather than the
            // window's default display.
            params.put("dvw", String.valueOf(getScreenWidth(context)));
            params.put("dvh", String.valueOf(getScreenHeight(context)));
            params.put("vendor", Build.MANUFACTURER);
            params.put("model", Build.MODEL);
            params.put("geo", GeoUtils.getGeoInfo());
            params.put("ssid", getSsid(context));
            params.put("csinfo", getCellInfo(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    private static String getAdHeight(Context context) {
        String height = "";
        if (context == null) return height;
        // If the window manager is missing, dm stays zeroed and the result falls to "".
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        // Screen height minus the logo area, e.g. 1920 - 300 gives "1620"; zero or negative gives
        // "".
        int adHeight = dm.heightPixels - context.getResources().getDimensionPixelSize(R.dimen.splash_fix_logo_area_height);
        if (adHeight > 0) {
            height = String.valueOf(adHeight);
        }
        return height;
    }

    private static String getAdWidth(Context context) {
        String width = "";
        if (context == null) return width;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        int adWidth = dm.widthPixels;
        if (adWidth > 0) {
            width = String.valueOf(adWidth);
        }
        return width;
    }

    private static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null id is reported as "".
            if (androidId != null) {
                return androidId;
            }
            androidId = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    private static String getImei(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        // Any exception from the telephony call falls through to "".
        try {
            return tm.getDeviceId();
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    private static String getMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
            return wifiInfo.getMacAddress();
        }
        return "";
    }

    private static String getDensity(Context context) {
        if (context == null) {
            return "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            return String.valueOf(dm.density);
        }
        return "";
    }

    private static String getOperator(Context context) {
        if (context == null) {
            return "";
        }
        String operator = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        String iMSI = "";
        try {
            iMSI = tm.getSubscriberId();
        } catch (Exception e2) {
        }
        // A missing or empty subscriber id gives "".
        if (TextUtils.isEmpty(iMSI)) {
            return "";
        }
        // 46000 and 46002 both report "46000"; unmatched prefixes report "".
        if (iMSI.startsWith("46000") || iMSI.startsWith("46002")) {
            operator = "46000";
        } else if (iMSI.startsWith("46001")) {
            operator = "46001";
        } else if (iMSI.startsWith("46003")) {
            operator = "46003";
        }
        return operator;
    }

    private static String getNetType(Context context) {
        // Only these five network types have codes; every other value reports "0".
        switch (AccessInfoUtil.getNetworkType(context)) {
            case -101:
                return "2";
            case 0:
                return "3";
            case 1:
                return "4";
            case 2:
                return "5";
            case 3:
                return "6";
            default:
                return "0";
        }
    }

    private static int getScreenWidth(Context context) {
        try {
            return context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static int getScreenHeight(Context context) {
        try {
            return context.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static String getSsid(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            String result = wifiInfo.getSSID();
            // Quote characters are stripped, e.g. "\"home\"" becomes "home".
            if (!TextUtils.isEmpty(result)) {
                result = result.replaceAll("\"", "");
            }
            return result;
        }
        return "";
    }

    private static String getCellInfo(Context context) {
        if (context == null) {
            return "";
        }
        JSONStringer localJSONStringer = new JSONStringer();
        try {
            TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            String operator = tm.getNetworkOperator();
            localJSONStringer.object();
            // An empty operator returns "" even though the object was already opened.
            if (TextUtils.isEmpty(operator)) {
                return "";
            }
            // First three digits are mcc, the rest mnc. Parsing as int drops leading zeros, e.g.
            // "12305" gives mcc 123, mnc 5.
            int localMCC = Integer.parseInt(operator.substring(0, 3));
            int localMNC = Integer.parseInt(operator.substring(3));
            localJSONStringer.key("mcc").value(String.valueOf(localMCC));
            localJSONStringer.key("mnc").value(String.valueOf(localMNC));
            int phoneType = tm.getPhoneType();
            // Phone types 1 to 3 are kept as they are; any other type is reported as 0.
            if (phoneType == 1) {
                localJSONStringer.key("ptype").value(1L);
            } else if (phoneType == 2) {
                localJSONStringer.key("ptype").value(2L);
            } else if (phoneType == 3) {
                localJSONStringer.key("ptype").value(3L);
            } else {
                localJSONStringer.key("ptype").value(0L);
            }
            if (phoneType == 1) {
                // A failed cast or lookup is caught here, so the object is still closed with the
                // keys written so far.
                try {
                    GsmCellLocation localGsmCellLocation = (GsmCellLocation) tm.getCellLocation();
                    if (localGsmCellLocation != null) {
                        localJSONStringer.key("cid").value(localGsmCellLocation.getCid());
                        localJSONStringer.key("lac").value(localGsmCellLocation.getLac());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (phoneType == 2) {
                try {
                    CdmaCellLocation localCdmaCellLocation = (CdmaCellLocation) tm.getCellLocation();
                    if (localCdmaCellLocation != null) {
                        localJSONStringer.key("sid").value(localCdmaCellLocation.getSystemId());
                        localJSONStringer.key("bid").value(localCdmaCellLocation.getBaseStationId());
                        localJSONStringer.key("nid").value(localCdmaCellLocation.getNetworkId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            localJSONStringer.endObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localJSONStringer.toString();
    }
}
