/*
 * Hosts one web view with a thin horizontal progress bar over it and, after a load error, a
 * full-size tap-to-retry view over both, since a FrameLayout draws later children over earlier
 * ones. Each constructor runs init, which asks initWebView for the web view, adds the bar,
 * attaches a chrome client for progress and titles, then calls bindWebViewClient. Client events
 * pass through the protected onWeb* hooks, which subclasses may override, and reach the
 * OnPageLoadListener when one is set. After releaseWebView the field is null, so the methods that
 * touch the web view skip their work and getWebView returns null.
 */
package com.zenretec.library.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.ui.listener.OnPageLoadListener;

/**
 * Container of a web view with a progress bar on top and a state view (load error, tap to retry)
 * over the page. Subclasses choose the web view (initWebView) and its client (bindWebViewClient).
 */
public class WebLayout extends FrameLayout {

    /**
     * Null when a subclass's initWebView leaves it unset and again after releaseWebView; the
     * chrome and web clients are attached only when it is non-null.
     */
    protected WebView webView;
    protected View stateView;
    /**
     * Holds the failing URL while the error view is shown; a tap on that view clears it together
     * with stateView.
     */
    protected Object stateViewHolder;
    protected OnPageLoadListener webCallback;
    private ProgressBar progressBar;
    /**
     * Set only by hideProgressBar and never reset here, so once hidden the bar stays hidden for
     * every later page.
     */
    private boolean progressHidden = false;

    public WebLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public WebLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Runs inside the constructors, so an overriding initWebView or bindWebViewClient executes
     * before the subclass's own field initializers. The web view is added before the bar so the
     * bar is drawn over the page.
     */
    private void init(Context context) {
        initWebView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        // Full width, height from a dimension resource, pinned to the top edge.
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.default_fivedp), Gravity.TOP));
        if (webView != null) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    // Progress 40 shows the bar at 40 percent; 100, or any value after
                    // hideProgressBar, hides it.
                    progressBar.setVisibility(progressHidden || newProgress >= 100 ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    if (webCallback != null) {
                        webCallback.onReceivedTitle(view, title);
                    }
                }
            });
        }
        bindWebViewClient();
    }

    protected void initWebView(Context context) {
        webView = new WebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void bindWebViewClient() {
        if (webView == null) {
            return;
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                onWebPageStarted(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A finished load hides the bar but leaves an error view in place; only a tap on
                // that view removes it.
                onWebPageFinished(url);
                if (webCallback != null) {
                    webCallback.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onWebReceivedError(failingUrl);
                if (webCallback != null) {
                    webCallback.onReceivedError();
                }
            }
        });
    }

    public WebView getWebView() {
        return webView;
    }

    public void setOnPageLoadListener(OnPageLoadListener listener) {
        this.webCallback = listener;
    }

    /**
     * Also stops later page starts and progress updates from showing the bar again.
     */
    public void hideProgressBar() {
        progressHidden = true;
        progressBar.setVisibility(View.GONE);
    }

    public void pauseWebView() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void resumeWebView() {
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Removes the view from the layout before destroying it; a second call does nothing because
     * the field is then null.
     */
    public void releaseWebView() {
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Goes back in the page history; false when there is none.
     */
    public boolean goBack() {
        // Also false after releaseWebView, so the caller handles the back action itself.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * An override that skips super also silences the listener's onPageStarted, because that call
     * is made here rather than in the client.
     */
    protected void onWebPageStarted(WebView view, String url) {
        if (!progressHidden) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }
        if (webCallback != null) {
            webCallback.onPageStarted(url);
        }
    }

    protected void onWebPageFinished(String url) {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Covers the page with a clickable error view; tapping it loads the failing URL again.
     */
    protected void onWebReceivedError(final String failingUrl) {
        progressBar.setVisibility(View.GONE);
        // Only one error view at a time: a second error while it is shown keeps the first failing
        // URL for the retry.
        if (stateView != null) {
            return;
        }
        TextView errorView = new TextView(getContext());
        errorView.setText(R.string.web_load_error);
        errorView.setGravity(Gravity.CENTER);
        errorView.setBackgroundColor(getResources().getColor(R.color.white));
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is removed before reloading, so a retry that fails again can add a
                // fresh error view.
                removeView(stateView);
                stateView = null;
                stateViewHolder = null;
                if (webView != null && failingUrl != null) {
                    webView.loadUrl(failingUrl);
                }
            }
        });
        stateView = errorView;
        stateViewHolder = failingUrl;
        addView(errorView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("about:") || url.startsWith("file://") || url.startsWith("javascript:"));
    }

    /**
     * True when at least one activity matches the intent; a null context or intent gives false.
     */
    protected boolean canResolveIntent(Context context, Intent intent) {
        return context != null && intent != null
                && !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
