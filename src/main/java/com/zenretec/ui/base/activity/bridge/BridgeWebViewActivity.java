/*
 * Hosts a single bridge WebView as a full activity. onCreate sets the layout from
 * supportsImmersive, and applyImmersiveMode then binds views, reads the URL, title and
 * hide-progress extras, registers a JsBridgeHandler, installs a page-load listener that forwards
 * to overridable hooks, and loads the URL. A back press goes first to the JS handler when it has
 * enabled interception, then to web history, and finally closes the activity. Lifecycle calls
 * report visibility to the handler and release the WebView on destroy.
 */
package com.zenretec.ui.base.activity.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.light2345.xbridge.XBridge;
import com.cytaro.JsBridgeHandler;
import com.zenretec.R;
import com.zenretec.library.ui.listener.OnPageLoadListener;
import com.zenretec.library.ui.widget.BridgeWebLayout;
import com.zenretec.library.ui.widget.BridgeWebView2;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.topic.view.PageView;
import com.zenretec.ui.widget.TitleBar;

import java.util.Map;

public class BridgeWebViewActivity extends ImmersiveActivity implements PageView {
    private static final String ACTIVITY_NAME = "com.zenretec.ui.base.activity.bridge.BridgeWebViewActivity";
    public static final String URL_EXTRA = "url";

    public static final String KEY_HIDE_PROGRESS_EXTRA = "key_hide_progress";
    public static final String KEY_TITLE_EXTRA = "keytitle";
    protected BridgeWebLayout webLayout;
    protected WebView webView;
    private TitleBar titleBar;
    private JsBridgeHandler bridgeHandler;
    private XBridge xBridge = new XBridge();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // supportsImmersive returns the layout resource id, so subclasses can swap the layout;
        // applyImmersiveMode must follow because it looks views up in it.
        setContentView(supportsImmersive());
        applyImmersiveMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // bridgeHandler is null when the web view was not a BridgeWebView2 or was missing, so
        // notifications are skipped.
        webLayout.resumeWebView();
        if (bridgeHandler != null) {
            bridgeHandler.notifyVisibilityChange(true);
        }
    }

    // layout resource used as content view
    protected int supportsImmersive() {
        return R.layout.activity_bridge_activity;
    }

    protected void applyImmersiveMode() {
        webLayout = (BridgeWebLayout) findViewById(R.id.web_layout);
        webView = webLayout.getWebView();
        titleBar = (TitleBar) findViewById(R.id.title_bar_layout);

        // Finishing here skips all later setup, including bridge registration, listeners and
        // title.
        if (webView == null) {
            finish();
            return;
        }

        String url = "";
        String title = "";

        if (getIntent() != null) {
            // Defaults to false, so the progress bar shows unless the extra asks otherwise.
            boolean hideProgress = getIntent().getBooleanExtra(KEY_HIDE_PROGRESS_EXTRA, false);
            if (hideProgress) {
                webLayout.hideProgressBar();
            }

            url = getIntent().getStringExtra(URL_EXTRA);
            title = getIntent().getStringExtra(KEY_TITLE_EXTRA);
        }

        if (webView instanceof BridgeWebView2) {
            // The handler gets the value from getFromWhere as its source, where the fragment
            // version passes sourceFrom.
            bridgeHandler = new JsBridgeHandler(this, (BridgeWebView2) webView, getFromWhere());
            xBridge.enableDebug(false);
            xBridge.registerHandler((BridgeWebView2) webView, bridgeHandler);
            bridgeHandler.setPageView(this);
        }

        // Runs after bridge registration but before the download listener, page listener and URL
        // load are set.
        onPageReady();

        setupDownloadListener();

        webLayout.setOnPageLoadListener(new OnPageLoadListener() {
            @Override
            public void onPageStarted(String url) {
                BridgeWebViewActivity.this.onPageStart();
            }

            @Override
            public void onPageFinished(String url) {
                BridgeWebViewActivity.this.onPageFinish();
            }

            @Override
            public void onReceivedError() {
                BridgeWebViewActivity.this.onLoadError();
            }

            @Override
            public Map<String, String> getHeaderMap(String url) {
                // Returning null adds no extra request headers for any URL.
                return null;
            }

            @Override
            public void showCloseView() {

            }

            @Override
            public void finishActivity() {
                BridgeWebViewActivity.this.finish();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public boolean isDeeplinkWhite(Intent intent) {
                return false;
            }

            @Override
            public void onPageDeepLinkJump(String deepLinkUrl) {
            }

            @Override
            public void onDeepLinkAppUninstall(String packageName) {
            }
        });

        // With no intent or no url extra nothing is loaded, but the title is still applied.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        titleBar.setTitle(title);
    }

    protected void onPageReady() {

    }

    protected void onPageStart() {

    }

    protected void onPageFinish() {

    }

    protected void onLoadError() {

    }

    protected void setupDownloadListener() {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Any download request closes the activity instead of fetching the file.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    public void handleBack() {
        // While the page has back interception enabled, the press is handed to the JS side and
        // neither history nor finish runs.
        if (bridgeHandler != null && bridgeHandler.backInterceptEnabled.get()) {
            bridgeHandler.notifyBackPressed();
            return;
        }

        if (webLayout == null) {
            return;
        }

        // goBack returning true means web history consumed the press.
        if (webLayout.goBack()) {
            return;
        }

        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bridgeHandler != null) {
            bridgeHandler.notifyVisibilityChange(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the superclass teardown.
        webLayout.releaseWebView();
        super.onDestroy();
    }

    @Override
    public void openNewWebview(String url, String title, String referer) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void closeWebview() {
        finish();
    }

    @Override
    public void addHeaderReferer(String headerKey, String headerValue) {

    }

    @Override
    public void setPlatformParams(String platformParams) {

    }
}
