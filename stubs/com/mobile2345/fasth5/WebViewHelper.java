// Stand-in (stubs/) for the maker's fast-H5 WebView SDK, written from the app's calls.
package com.mobile2345.fasth5;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Stand-in for the maker's fast-H5 WebView helper: hands out a WebView made by the configured
 * {@link FastWebViewCreator} (null before the SDK is set up), and destroys a released one.
 */
public class WebViewHelper {

    public static WebView acquireWebView(Context context) {
        O00000o0 config = O00000Oo.config();
        if (config == null || config.creator == null || context == null) {
            return null;
        }
        return config.creator.create(context);
    }

    public static void releaseWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }
}
