// Stand-in (stubs/) for the maker's H5 bridge (xbridge), written from the app's calls.
package com.light2345.xbridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * Stand-in for the maker's H5 bridge: the app's answers to the page calls that {@link XBridge}
 * registers.
 */
public abstract class PublicHandler {

    public abstract void openUrlInNewWindow(Context context, String url, JSONObject params);

    public abstract boolean isLogin(Context context, JSONObject params);

    public abstract void goToLogin(Context context, JSONObject params);

    public abstract void handlerCustom(Context context, String data, CallBackFunction function);

    /**
     * Opens the "url" of the page's params in the system browser.
     */
    public void openUrlBySystem(Context context, JSONObject params) {
        String url = params == null ? null : params.optString("url");
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no browser on the device
        }
    }
}
