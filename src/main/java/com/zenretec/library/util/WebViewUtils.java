/*
 * Prepares and releases WebViews: initWebView turns on JavaScript, DOM storage and wide-viewport
 * scaling, destroyWebView detaches and destroys the view, and getUserAgent reports the browser
 * user agent.
 */
package com.zenretec.library.util;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView set-up and tear-down, and the WebView user agent for HTTP requests.
 */
public class WebViewUtils {

    public static String getUserAgent() {
        try {
            return WebSettings.getDefaultUserAgent(AppContextHolder.getContext());
        } catch (Throwable e) {
            return System.getProperty("http.agent", "");
        }
    }

    public static void initWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, this shows pages that declare no viewport zoomed out to fit
        // the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // Removing the view from its parent before destroy() keeps the destroyed WebView out of
        // the view hierarchy.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.destroy();
    }
}
