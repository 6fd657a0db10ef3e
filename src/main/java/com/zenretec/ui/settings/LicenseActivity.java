/*
 * Shows the page named by the agree_url string resource in a WebView with caching off, so each
 * load fetches fresh content.
 */
package com.zenretec.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenretec.R;
import com.zenretec.library.util.WebViewUtils;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class LicenseActivity extends ImmersiveActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_license);
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // resumeTimers restarts JavaScript timers for every WebView in the process, undoing
            // any earlier pauseTimers call.
            webView.resumeTimers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the WebView through the shared helper once the activity is being destroyed.
        WebViewUtils.destroyWebView(webView);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        WebViewUtils.initWebView(webView);
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String url = getString(R.string.agree_url);
        // An empty resource value leaves the page blank instead of loading an empty URL.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

}
