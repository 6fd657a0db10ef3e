/*
 * Hosts a bridge-enabled WebView page inside a fragment and leaves the choice of what to load to
 * subclasses. initView runs a fixed order: inflate the content, bind the title bar, read
 * arguments, then call onReadyToLoad. readArguments writes to titleBar, so bindTitleBar must run
 * before it. A subclass calls loadWebPage to add a BridgeWebLayout to a container, register a
 * JsBridgeHandler through XBridge with this fragment as its PageView, and load the URL. Deeplink
 * intents are checked against a package whitelist parsed from a comma-separated string, and a
 * refusal goes to onAppForbidden. Platform params set through the PageView callbacks are appended
 * to deeplink success event names.
 */
package com.zenretec.ui.base.activity.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.light2345.xbridge.XBridge;
import com.cytaro.DebugLog2;
import com.cytaro.JsBridgeHandler;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.LoadingFragment;
import com.zenretec.library.ui.widget.BridgeWebLayout;
import com.zenretec.library.ui.widget.BridgeWebView2;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.topic.view.PageView;
import com.zenretec.ui.widget.TitleBarWithClose;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public abstract class BaseBridgeWebFragment extends LoadingFragment implements PageView {
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_HIDE_TITLE = "key_hide_title";
    public static final String KEY_HIDE_PROGRESS = "key_hide_progress";

    private static final String TAG = "BaseBridgeWebFragment";
    private static final String WEIXIN_PAY_PREFIX = "weixin://wap/pay";
    private static final String ALIPAY_PREFIX = "alipay";

    protected int sourceFrom;
    protected TitleBarWithClose titleBar;
    protected BridgeWebLayout webLayout;
    protected WebView webView;
    protected HashSet<String> whitelistPackages;
    protected String pageTitle;
    private String title;

    protected String extraUrl;
    protected String extraData;
    private String refererUrl;
    private String refererValue;

    private String platformParams;

    private JsBridgeHandler bridgeHandler;
    private XBridge xBridge = new XBridge();

    public static final int SOURCE_FROM_DEFAULT = 0;
    public static final int MODE_ONE = 1;
    protected int sourceFlag = Integer.MIN_VALUE;

    protected boolean isLoaded = false;

    protected boolean isDeeplinkEnabled = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns null when either argument is null. If inflation throws, it prints the trace,
     * finishes the host activity and returns null, and bindTitleBar then skips binding.
     */
    protected View inflateContent(LayoutInflater inflater, View container) {
        if (inflater == null || container == null) {
            return null;
        }
        try {
            return inflateLayout(inflater, R.layout.fragment_bridge_webview_topic, (ViewGroup) container);
        } catch (Throwable throwable) {
            throwable.printStackTrace();

            Activity safeActivity = getActivity();
            if (safeActivity != null) {
                safeActivity.finish();
            }
            return null;
        }
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        // contentView may be null here; later steps still run in this order.
        View contentView = inflateContent(inflater, rootView);
        bindTitleBar(contentView);
        readArguments();
        onReadyToLoad();
    }

    /**
     * Needs titleBar already set by bindTitleBar, because a title or the hide flag dereferences
     * it.
     */
    protected void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Defaults to SOURCE_FROM_DEFAULT (0) when absent; loadWebPage later hands this value
            // to the JsBridgeHandler.
            sourceFrom = arguments.getInt("sourceFrom", SOURCE_FROM_DEFAULT);
            title = arguments.getString(KEY_TITLE);
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }
            // getBoolean yields false when the key is missing, so the title bar stays visible by
            // default.
            if (arguments.getBoolean(KEY_HIDE_TITLE)) {
                titleBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 启动页面
     */
    protected abstract void onReadyToLoad();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        DebugLog2.log(TAG, (Object) "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void bindTitleBar(View contentView) {
        if (contentView == null) return;

        titleBar = (TitleBarWithClose) contentView.findViewById(R.id.title_bar);
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClick();
            }
        });
    }

    /**
     * Splits on bare commas without trimming, so "a,b,a" gives {a, b} and "a, b" keeps " b" with
     * its leading space. Null or empty input returns early and leaves any earlier whitelist
     * untouched, possibly null.
     */
    protected void parseWhitelist(String packageNames) {
        if (TextUtils.isEmpty(packageNames)) return;

        String[] all = packageNames.split(",");
        whitelistPackages = new HashSet<>();
        whitelistPackages.addAll(Arrays.asList(all));
    }

    /**
     * Returns true only when some activity resolving the intent belongs to a whitelisted package.
     * Every other outcome except a null intent calls onAppForbidden, including an empty or null
     * whitelist, no match, or an exception from the package query.
     */
    protected boolean canHandleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        if (whitelistPackages == null || whitelistPackages.isEmpty()) {
            onAppForbidden();
            return false;
        }
        try {
            // Flags 0 means the query applies no extra match filtering.
            List<ResolveInfo> resolveInfos = AppActivityTracker.getContext().getPackageManager().queryIntentActivities(intent, 0);
            if (resolveInfos != null && !resolveInfos.isEmpty()) {
                for (ResolveInfo resolveInfo : resolveInfos) {
                    if (resolveInfo.activityInfo != null &&
                            !TextUtils.isEmpty(resolveInfo.activityInfo.packageName) &&
                            whitelistPackages.contains(resolveInfo.activityInfo.packageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        onAppForbidden();
        return false;
    }

    protected abstract void onAppForbidden();

    public void onTitleClick() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void closeWebview() {
        // Skips finishing when the fragment is detached, because getActivity would then have no
        // host.
        if (isAdded()) {
            getActivity().finish();
        }
    }

    @Override
    public void openNewWebview(String url, String title, String referer) {
    }

    @Override
    public void addHeaderReferer(String headerKey, String headerValue) {
        // Values are stored only while the fragment is attached; calls before that are dropped.
        if (!isAdded()) {
            return;
        }
        refererUrl = headerKey;
        refererValue = headerValue;
    }

    @Override
    public void setPlatformParams(String platformParams) {
        this.platformParams = platformParams;
    }

    /**
     * 上报走deeplink的不同渠道
     */
    protected void reportDeeplinkSuccess(String url) {
        // Both the URL and the platform params are required; without params, no event is recorded
        // at all.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(platformParams)) {
            return;
        }

        if (url.startsWith(WEIXIN_PAY_PREFIX)) {
            StatisticSender.recordEvent("wxpay_deeplink_success_" + platformParams);
        } else if (url.startsWith(ALIPAY_PREFIX)) {
            StatisticSender.recordEvent("alipay_deeplink_success_" + platformParams);
        }
    }

    protected void onLoadingChanged(boolean isLoading) {
    }

    /**
     * Shows the url in a bridge web layout added to the container, with the JS bridge handlers
     * registered on it.
     */
    protected void loadWebPage(ViewGroup container, String url) {
        // Also bails out when detached, since the layout needs the activity as its context.
        if (container == null || TextUtils.isEmpty(url) || getActivity() == null) {
            return;
        }
        // Each call creates and adds a new layout and replaces the webLayout and webView
        // references; earlier layouts stay in the container.
        webLayout = new BridgeWebLayout(getActivity());
        container.addView(webLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView = webLayout.getWebView();
        if (webView == null) {
            return;
        }
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getBoolean(KEY_HIDE_PROGRESS)) {
            webLayout.hideProgressBar();
        }
        // JS handlers are registered only for BridgeWebView2, and any other WebView loads the page
        // without them.
        if (webView instanceof BridgeWebView2) {
            bridgeHandler = new JsBridgeHandler(this, (BridgeWebView2) webView, sourceFrom);
            xBridge.registerHandler((BridgeWebView2) webView, bridgeHandler);
            bridgeHandler.setPageView(this);
        }
        // extraUrl and isLoaded are set only on this path; every early return leaves isLoaded
        // false.
        extraUrl = url;
        webView.loadUrl(url);
        isLoaded = true;
    }
}
