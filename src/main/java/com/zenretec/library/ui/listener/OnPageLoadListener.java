package com.zenretec.library.ui.listener;

import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

/**
 * Events of a WebLayout's page, and the host's answers to its questions.
 */
public interface OnPageLoadListener {

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onReceivedError();

    /**
     * Extra headers to load the URL with, or null.
     */
    Map<String, String> getHeaderMap(String url);

    void showCloseView();

    void finishActivity();

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    void onReceivedTitle(WebView view, String title);

    /**
     * Whether the page may open the app the intent resolves to.
     */
    boolean isDeeplinkWhite(Intent intent);

    void onPageDeepLinkJump(String deepLinkUrl);

    void onDeepLinkAppUninstall(String url);
}
