package com.zenretec.library.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.mobile2345.fasth5.FastH5WebViewClientWrap;
import com.mobile2345.fasth5.WebViewHelper;
import com.cytaro.DebugLog2;
import com.zenretec.library.util.AppContextHolder;

import java.util.Map;

public class BridgeWebLayout extends WebLayout {
    private static final String TAG = "BridgeWebLayout";


    public BridgeWebLayout(@NonNull Context context) {
        super(context);
    }

    public BridgeWebLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BridgeWebLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initWebView(Context context) {
        // Any Throwable from acquiring or attaching the view is printed and swallowed, so webView
        // can stay null; pauseWebView and bindWebViewClient check for that.
        try {
            //优先取已缓存的WebView，没有则新建
            webView = WebViewHelper.acquireWebView(context);
            if (webView == null) {
                webView = new BridgeWebView2(context);
            }
            // The web view fills the layout in both directions.
            addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pauseWebView() {
        // Only pauses; a null view, left by a failed initWebView, is skipped.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void bindWebViewClient() {
        // Does nothing until initWebView has set webView.
        if (webView == null) {
            return;
        }

        // The cast is not guarded, so whatever initWebView placed in webView must be a
        // BridgeWebView or this line throws.
        BridgeWebViewClient bridgeWebViewClient = new BridgeWebViewClient((BridgeWebView) webView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                DebugLog2.d("BridgeWebLayout-", "onPageStarted--");
                // The layout hook runs before the bridge client's own handling of the page start.
                onWebPageStarted(view, url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                DebugLog2.d("BridgeWebLayout-", "onPageFinished--");
                onWebPageFinished(url);
                super.onPageFinished(view, url);
                // A stateView that is not clickable is removed once any page finishes and its
                // holder is dropped; a clickable one stays in place.
                if (stateView != null && !stateView.isClickable()) {
                    removeView(stateView);
                    stateView = null;
                    stateViewHolder = null;
                }
                if (webCallback != null) {
                    webCallback.onPageFinished(url);
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based overload reduces to the URL string so both overloads share one
                // routing rule; a null request or URL falls back to super.
                if (request != null && request.getUrl() != null) {
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                DebugLog2.d(TAG, "shouldOverrideUrlLoading " + url);
                //yy协议由父类截获处理
                if (url.startsWith("yy://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else if (!isWebUrl(url)) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // CATEGORY_BROWSABLE limits matches to activities that accept being opened
                        // from a link.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        if (canResolveIntent(AppContextHolder.getAppContext(), intent)) {
                            if (webCallback != null && webCallback.isDeeplinkWhite(intent)) {
                                // NEW_TASK is required because the activity is started from the
                                // application context, not from an activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppContextHolder.getAppContext().startActivity(intent);
                                webCallback.onPageDeepLinkJump(url);
                            }
                        } else {
                            // An intent with no handler is reported as an uninstalled deep-link
                            // target.
                            if (webCallback != null) {
                                webCallback.onDeepLinkAppUninstall(url);
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                    // Non-web URLs always return true, even when parsing throws or the deep link
                    // is not whitelisted, so the web view never tries to load them itself.
                    return true;
                } else {
                    // With a non-empty header map the URL is reloaded carrying those headers and
                    // true cancels the original load; otherwise false lets the web view load it
                    // without extra headers.
                    if (webCallback != null) {
                        Map<String, String> headerMap = webCallback.getHeaderMap(url);
                        if (headerMap != null && !headerMap.isEmpty()) {
                            view.loadUrl(url, headerMap);
                            return true;
                        }
                    }
                    return false;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                DebugLog2.d(TAG, "failingUrl:" + failingUrl);
                // Only the older code-and-description error callback is overridden, and the layout
                // is told before webCallback.
                onWebReceivedError(failingUrl);
                if (webCallback != null) {
                    webCallback.onReceivedError();
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                // HTTP errors go only to webCallback; the layout's error hook is not called for
                // them.
                if (webCallback != null) {
                    webCallback.onReceivedHttpError(view, request, errorResponse);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load, with no prompt and no proceed path.
                handler.cancel();
            }
        };
        // The bridge client is installed wrapped in FastH5WebViewClientWrap rather than set
        // directly.
        webView.setWebViewClient(new FastH5WebViewClientWrap(bridgeWebViewClient));
    }

    @Override
    public void releaseWebView() {
        try {
            // Failures are swallowed, and webView itself is not cleared here.
            WebViewHelper.releaseWebView(webView);
        } catch (Throwable e) {
        }
    }

}
