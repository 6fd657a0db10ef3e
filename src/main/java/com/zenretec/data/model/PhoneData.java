package com.zenretec.data.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenretec.library.util.AccessInfoUtil;
import com.zenretec.targetsdk.MacAddressHelper;

import java.io.Serializable;
import java.util.Locale;

public class PhoneData implements Serializable {

    private static final long serialVersionUID = 1L;
    private transient Context mContext;
    public String IMEI = "";
    public String MAC = "";
    public String IMSI = "";
    public String SIM = "";
    public String phonemodel = Build.MODEL;
    public String manufacture = Build.BRAND;
    public String AndroidID = "";
    public int SDKVERSION;
    public String osVersion;
    public String resolution;
    public String access;

    private PhoneData(Context context) {
        this.mContext = context;
        initData();
    }

    public static PhoneData getInstance(Context context) {
        return new PhoneData(context);
    }

    private void initData() {
        initIMEI();
        initSIMs();
        initIMSI();
        initMAC();
        initAndroidID();
        SDKVERSION = Build.VERSION.SDK_INT;
        osVersion = Build.VERSION.RELEASE;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        resolution = dm.widthPixels + "*" + dm.heightPixels;
        access = AccessInfoUtil.getAccessType();
    }

    private void initIMEI() {
        String id;
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId() == null ? "" : tm.getDeviceId();
            IMEI = id;
        } catch (Exception e) {
        }
    }

    private void initSIMs() {
        String id;
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getSimSerialNumber() == null ? "" : tm.getSimSerialNumber();
            SIM = id;
        } catch (Exception e) {
        }
    }

    private void initIMSI() {
        String id;
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getSubscriberId() == null ? "" : tm.getSubscriberId();
            IMSI = id;
        } catch (Exception e) {
        }
    }

    private void initMAC() {
        try {
            MAC = MacAddressHelper.getMacAddress(mContext).trim().toLowerCase(Locale.getDefault());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initAndroidID() {
        String str = "";
        if (TextUtils.isEmpty(str)) {
            str = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (!TextUtils.isEmpty(str)) {
            AndroidID = str;
        }
    }

    @Override
    public String toString() {
        return "PhoneData [IMEI=" + IMEI + ", MAC=" + MAC + ", IMSI=" + IMSI
                + ", SIM=" + SIM + ", phonemodel=" + phonemodel
                + ", manufacture=" + manufacture + "]";
    }

}
