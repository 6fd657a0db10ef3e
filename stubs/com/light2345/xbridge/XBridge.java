// Stand-in (stubs/) for the maker's H5 bridge (xbridge), written from the app's calls.
package com.light2345.xbridge;

import android.content.Context;
import android.util.Log;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * Stand-in for the maker's H5 bridge: registers on a bridge WebView the page calls
 * "openUrlInNewWindow" ({"url": ..., other params}), "isLogin" (answers "true"/"false"),
 * "goToLogin" and "handlerCustom" (data handed on as sent), each answered by the app's
 * {@link PublicHandler}.
 */
public class XBridge {

    private static final String TAG = "XBridge";

    private boolean debug;

    public void enableDebug(boolean enable) {
        debug = enable;
    }

    public void registerHandler(final BridgeWebView webView, final PublicHandler handler) {
        if (webView == null || handler == null) {
            return;
        }
        final Context context = webView.getContext();
        webView.registerHandler("openUrlInNewWindow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject params = toJson(data);
                handler.openUrlInNewWindow(context, params.optString("url"), params);
            }
        });
        webView.registerHandler("isLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                boolean login = handler.isLogin(context, toJson(data));
                if (function != null) {
                    function.onCallBack(String.valueOf(login));
                }
            }
        });
        webView.registerHandler("goToLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                handler.goToLogin(context, toJson(data));
            }
        });
        webView.registerHandler("handlerCustom", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                handler.handlerCustom(context, data, function);
            }
        });
    }

    private JSONObject toJson(String data) {
        try {
            return data == null ? new JSONObject() : new JSONObject(data);
        } catch (Exception e) {
            if (debug) {
                Log.d(TAG, "not a JSON object: " + data);
            }
            return new JSONObject();
        }
    }
}
