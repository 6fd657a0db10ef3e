package com.zenretec.library.http;

import android.os.Build;

import com.zenretec.library.util.AppContextHolder;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Common request parameters describing the app and the device, sent with every API request and
 * handed to web pages.
 */
public class TerminalParams {

    private static Map<String, String> collect() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("packageName", String.valueOf(AppContextHolder.getPackageName()));
        params.put("versionCode", String.valueOf(AppContextHolder.getVersionCode()));
        params.put("versionName", String.valueOf(AppContextHolder.getVersionName()));
        params.put("channel", String.valueOf(AppContextHolder.getChannel()));
        params.put("model", String.valueOf(Build.MODEL));
        params.put("osVersion", String.valueOf(Build.VERSION.RELEASE));
        params.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        return params;
    }

    /**
     * The parameters as a JSON object string.
     */
    public static String getTerminalParams() {
        return new JSONObject(collect()).toString();
    }

    /**
     * Adds the parameters to the map; keys it already holds are kept.
     */
    public static void addTerminalParams(Map<String, String> target) {
        if (target == null) {
            return;
        }
        for (Map.Entry<String, String> entry : collect().entrySet()) {
            if (!target.containsKey(entry.getKey())) {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
