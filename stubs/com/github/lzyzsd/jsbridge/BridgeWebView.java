// Small replacement (stubs/) for the JsBridge library, written from the app's calls.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Small replacement for the JsBridge library: a WebView whose registered native handlers page
 * JavaScript can call, and which can call the page's handlers.
 *
 * <p>Each loaded page gets window.WebViewJavascriptBridge with registerHandler(name, fn(data,
 * respond)) and callHandler(name, data, fn(answer)). Messages are JSON objects {handlerName, data,
 * callbackId} or {responseId, responseData}; the page sends them through the "AndroidBridge"
 * JavaScript interface, or as a "yy://" URL holding the URL-encoded message. Native handlers run on
 * the main thread; calls into the page may come from any thread.
 */
public class BridgeWebView extends WebView {

    static final String SCHEME = "yy://";

    private static final String BRIDGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},seq=0;"
            + "function send(m){var s=JSON.stringify(m);if(window.AndroidBridge){AndroidBridge.send(s);}"
            + "else{location.href='" + SCHEME + "'+encodeURIComponent(s);}}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,f){handlers[n]=f;},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};"
            + "if(cb){m.callbackId='js_'+(++seq);callbacks[m.callbackId]=cb;}send(m);},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);"
            + "if(m.responseId){var c=callbacks[m.responseId];delete callbacks[m.responseId];if(c)c(m.responseData);return;}"
            + "var h=handlers[m.handlerName];if(!h)return;"
            + "h(m.data,function(r){if(m.callbackId)send({responseId:m.callbackId,responseData:r});});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<String> startupMessages = new ArrayList<>();
    private final AtomicLong nextCallbackId = new AtomicLong();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsReceiver(), "AndroidBridge");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Registers a native handler that page JavaScript calls by name. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName == null) {
            return;
        }
        if (handler == null) {
            handlers.remove(handlerName);
        } else {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler of that name; its answer goes to the callback, if any. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            if (data != null) {
                message.put("data", data);
            }
            if (callBack != null) {
                String callbackId = "native_" + nextCallbackId.incrementAndGet();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
            dispatchToPage(message.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sets the bridge up in the page just loaded, then delivers what was sent before. */
    void onBridgePageLoaded() {
        loadUrl("javascript:" + BRIDGE_SCRIPT);
        List<String> pending = startupMessages;
        startupMessages = null;
        if (pending != null) {
            for (String message : pending) {
                dispatchToPage(message);
            }
        }
    }

    /** Reads a message the page sent as a "yy://" URL. */
    void handleMessageUrl(String url) {
        try {
            receive(URLDecoder.decode(url.substring(SCHEME.length()), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchToPage(final String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchToPage(message);
                }
            });
            return;
        }
        if (startupMessages != null) {
            startupMessages.add(message);
            return;
        }
        loadUrl("javascript:window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message) + ");");
    }

    private void receive(String json) {
        final JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (Exception e) {
            return;
        }
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction callBack = responseCallbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(message.optString("responseData", null));
            }
            return;
        }
        BridgeHandler handler = handlers.get(message.optString("handlerName"));
        if (handler == null) {
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        handler.handler(message.optString("data", null), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                try {
                    JSONObject response = new JSONObject();
                    response.put("responseId", callbackId);
                    if (data != null) {
                        response.put("responseData", data);
                    }
                    dispatchToPage(response.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Receives the page's messages on the JavaScript thread and hands them to the main thread. */
    private class JsReceiver {
        @JavascriptInterface
        public void send(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    receive(json);
                }
            });
        }
    }
}
