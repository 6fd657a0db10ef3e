/*
 * Shows an ad page in the bridge web fragment, driven by arguments for the ad id, URL, deeplink
 * whitelist and wash flag. The hide-all flag hides the title bar and skips loading. Missing
 * arguments or an empty URL show a toast and the error page. Otherwise onReadyToLoad loads the ad
 * URL into the content body, and refused deeplinks are counted per ad id.
 */
package com.zenretec.ui.base.activity.bridge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenretec.R;

import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.util.ToastUtils;

public class BridgeWebAdFragment extends BaseBridgeWebFragment {
    private static final String TAG = "BridgeWebAdFragment";
    public static final String KEY_AD_ID = "key_ad_id";
    public static final String KEY_AD_URL = "key_ad_url";
    public static final String KEY_AD_APP = "key_ad_app";
    public static final String KEY_AD_HIDE_ALL = "key_ad_hide_all";
    public static final String KEY_AD_DEEPLINK_WHITE = "key_ad_deeplinker_white";
    public static final String KEY_AD_WASH_PACKAGE = "key_ad_washpackage";

    private String adUrl;
    private int adId;
    private boolean hideAll;
    private boolean washPackage;

    @Override
    protected void bindTitleBar(View view) {
        // Starts the loading view only after the title bar is bound.
        super.bindTitleBar(view);
        initLoadingView();
    }

    @Override
    protected void onAppForbidden() {
        // adId is -1 when the argument was missing, which records "hotspot_pullapp_forbidden_-1".
        StatisticSender.recordEvent("hotspot_pullapp_forbidden_" + adId);
    }


    @Override
    protected void readArguments() {
        super.readArguments();
        Bundle arguments = getArguments();
        if (arguments == null) {
            ToastUtils.show("信息不存在!");
            showErrorPage();
            return;
        }

        hideAll = arguments.getBoolean(KEY_AD_HIDE_ALL);
        if (hideAll) {
            titleBar.setVisibility(View.GONE);

            // Returns before adUrl and the whitelist are read, so they stay unset; onReadyToLoad
            // checks hideAll first.
            return;
        }

        adUrl = arguments.getString(KEY_AD_URL);
        adId = arguments.getInt(KEY_AD_ID, -1);
        // A missing key passes null, which parseWhitelist ignores, so canHandleIntent then rejects
        // every intent.
        parseWhitelist(arguments.getString(KEY_AD_DEEPLINK_WHITE));
        washPackage = arguments.getBoolean(KEY_AD_WASH_PACKAGE, false);

        if (TextUtils.isEmpty(adUrl)) {
            ToastUtils.show("信息不存在!");
            showErrorPage();
            return;
        }
    }

    @Override
    protected void onReadyToLoad() {
        // After the error page for an empty URL this still runs, but loadWebPage returns at once
        // on the empty URL.
        if (hideAll) {
            return;
        }
        // The wash flag is passed as the loading state; the base hook does nothing unless
        // overridden.
        onLoadingChanged(washPackage);
        View root = getView();
        if (root != null) {
            loadWebPage((ViewGroup) root.findViewById(R.id.ll_content_body), adUrl);
        }
    }
}
