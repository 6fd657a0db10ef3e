/*
 * Holds what is known about one installed app, from identity and version through signatures, size,
 * storage placement and a softly referenced icon. toJSONObject1 turns a subset of it into JSON.
 */
package com.melrevik.libclean.mode;

import android.graphics.drawable.Drawable;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.Reference;
import java.util.HashSet;

/**
 * 已安装应用的信息
 */
public class InstalledApp {
    public int uid;
    public String appName;
    public String versionName;
    public int versionCode;
    public String packageName;
    /**
     * ApplicationInfo.flags
     */
    public int flags;
    /**
     * 1 user app, 0 system app.
     */
    public int flag;
    public long lastUpdateTime;
    public HashSet<String> signatures;
    public long totalFileSize;
    /**
     * totalFileSize formatted for display.
     */
    public String size;
    public String storeLocation;
    public int store;
    public boolean isSignedWithSysSignature;
    public int canMove;
    public boolean isCanMoveGeted;
    public Reference<Drawable> iconDrawable;
    public String traceInfo;

    /**
     * Builds a JSON object with identity, version, size and install type. The "size" key carries
     * the raw byte count totalFileSize, not the formatted size string. isSystem is true only when
     * flag is 0. A JSONException is printed, and the object built so far is returned.
     */
    public JSONObject toJSONObject1() {
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", packageName);
            json.put("appName", appName);
            json.put("versionName", versionName);
            json.put("versionCode", versionCode);
            json.put("size", totalFileSize);
            json.put("lastUpdateTime", lastUpdateTime);
            json.put("isSystem", flag == 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
