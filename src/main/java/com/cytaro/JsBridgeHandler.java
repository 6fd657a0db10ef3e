/*
 * Handles the two-way bridge between a hosted web page and the native app. Incoming JavaScript
 * messages reach handlerCustom as JSON with a "method" name and an optional "params" object, and
 * are routed to private helpers. A few helpers answer through the CallBackFunction; the rest act
 * on the Activity, fragment, PageView or WebView. Outgoing events go to the page through the
 * notify* methods, which call bridgeWebView.callHandler with a JSON string. State is shared across
 * calls: doLoadJsAction stores pendingScript, which only runs when the host calls
 * runPendingScript; release() blocks that run and history clearing; onBackIntercepted sets
 * backInterceptEnabled.
 */
package com.cytaro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.webkit.URLUtil;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.light2345.xbridge.PublicHandler;
import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.mode.InstalledApp;
import com.zenretec.R;
import com.zenretec.library.http.TerminalParams;
import com.zenretec.library.security.SecJob;
import com.zenretec.library.ui.widget.BridgeWebView2;
import com.zenretec.library.util.AppInfo;
import com.zenretec.library.util.ProcessUtil;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.base.activity.bridge.BaseBridgeWebFragment;
import com.zenretec.ui.base.activity.bridge.BridgeWebAppActivity;
import com.zenretec.ui.topic.view.PageView;
import com.zenretec.util.ApkInstaller;
import com.zenretec.util.PreferenceUtils;
import com.zenretec.util.ToastUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PublicHandler supplies the bridge entry points overridden here (handlerCustom,
 * openUrlInNewWindow, isLogin, goToLogin); the remaining public methods are for the hosting screen
 * to call.
 */
public class JsBridgeHandler extends PublicHandler {

    private static final String KEY_METHOD = "method"; // 动作Key
    private static final String KEY_PARAMS = "params"; // 参数Key
    private static final int STATUS_IDLE = 0; // 空闲状态
    private static final int STATUS_WAITING = 1; // 等待状态
    private static final int MAX_ITEMS = 10;
    private static final int MAX_THREADS = 8;
    /**
     * Returned by getInstalledAppInfo whenever the lookup cannot go ahead, so the page's callback
     * still receives a parseable, empty JSON object instead of nothing.
     */
    private static final String EMPTY_JSON = "{}"; // json字符串

    private static final int STATUS_DEFAULT = 0; // 默认下载状态
    /**
     * Array order is significant: the static block below maps each label to its array position, so
     * reordering or inserting entries changes the numbers that STATUS_INDEX_MAP hands out.
     */
    private static final String DOWNLOAD_STATUS_LABELS[] =
            {"下载", "等待中", "暂停", "直接下载", "继续", "重试", "检测中", "安装中", "升级", "安装", "打开"};
    private static HashMap<String, Integer> STATUS_INDEX_MAP = new HashMap<>();

    static {
        // Builds the reverse lookup from label to index, for example the first label maps to 0 and
        // the third to 2; if two labels were equal, the later index would overwrite the earlier
        // one.
        for (int i = 0, len = DOWNLOAD_STATUS_LABELS.length; i < len; i++) {
            STATUS_INDEX_MAP.put(DOWNLOAD_STATUS_LABELS[i], i);
        }
    }

    /**
     * One shared Gson instance serialises the String maps built in encryptData and
     * getZsCommonParams into the JSON text returned to the page.
     */
    private Gson gson = new Gson();
    private BridgeWebView2 bridgeWebView;
    /**
     * With the fragment constructor this comes from fragment.getActivity(), which can be null when
     * the fragment is not attached, so openNewWindow checks it before starting an Activity.
     */
    private Activity activity;
    private String pendingScript;
    /**
     * Stays null when the Activity constructor is used, which makes hideLoading do nothing for
     * Activity-hosted pages.
     */
    private BaseBridgeWebFragment fragment;
    /**
     * Set once by release() and never reset; after that, runPendingScript and clearHistory no
     * longer touch the WebView.
     */
    private boolean released = false;
    /**
     * Atomic and public so the hosting screen can read the flag that page script sets through
     * onBackIntercepted, even if the two happen on different threads.
     */
    public final AtomicBoolean backInterceptEnabled = new AtomicBoolean(false);
    /**
     * notifyPackageStatus returns early while this set is empty.
     */
    private Set<String> pendingDownloads = new HashSet<>();

    private PageView pageView;
    public void setPageView(PageView pageView) {
        this.pageView = pageView;
    }
    /**
     * Starts from the constructor argument; later changes come only from setDownPage, which
     * accepts only positive values.
     */
    private int downPage;

    /**
     * Hosts the bridge in a fragment; the Activity is taken from the fragment at construction
     * time, not looked up again later.
     */
    public JsBridgeHandler(BaseBridgeWebFragment fragment, BridgeWebView2 bridgeWebView2, int downPage) {
        this.bridgeWebView = bridgeWebView2;
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.downPage = downPage;
    }

    /**
     * Hosts the bridge directly in an Activity; no fragment is kept, so fragment-only actions such
     * as hideLoading are skipped.
     */
    public JsBridgeHandler(BaseActivity activity, BridgeWebView2 bridgeWebView2, int downPage) {
        this.bridgeWebView = bridgeWebView2;
        this.activity = activity;
        this.downPage = downPage;
    }

    // 统一js事件命名
    private static final class JsEventNames {

        // 下载状态变化
        private static final String DOWNLOAD_CHANGE = "downloadChange";

        private static final String ON_LOGIN_SUCCESS = "onLoginSuccess";

        private static final String ON_ACTIVITY_RESULT = "onActivityResult";

        private static final String NOTIFY_ON_BACK_PRESSED = "notifyOnBackPressed";

        private static final String VISIBILITY_CHANGE = "visibilityChange";
    }

    // 统一Js动作命名
    private static final class JsActionNames {

        // 跳转app详情
        private static final String JUMP_APP_DETAIL = "jumpAppDetail";

        private static final String DO_DOWNLOAD_ACTION = "doDownloadAction";

        // 壳Common参数
        private static final String GET_ZS_COMMON_PARAMS = "getZsCommonParams";

        // 统计参数
        private static final String GET_TERMINAL_PARAMS = "getTerminalParams";

        private static final String ENCRYPT_DATA = "encryptData";

        private static final String INIT_APPS_STATUS = "initAppsStatus";

        private static final String HIDE_LOADING = "hideLoading";

        private static final String SEND_EVENT = "sendEvent";

        private static final String LOGIN_OUT = "loginOut";

        // 打开DeepLink
        private static final String OPEN_DEEP_LINK = "openDeepLink";

        private static final String OPEN_TOPIC = "openTopic";

        // 获取已安装app信息
        private static final String GET_INSTALLED_APP_INFO = "getInstalledAppInfo";

        // 微信支付添加 referer header
        private static final String ADD_REFERER_HEADER = "addRefererHeader";

        // 复制到剪切板
        private static final String COPY_TO_CLIPBOARD = "copyToClipboard";

        // 设置是否截断返回
        private static final String ON_BACK_INTERCEPTED = "onBackIntercepted";

        // 系统浏览器打开Url
        private static final String OPEN_BROWSER = "openBrowser";

        // Toast
        private static final String SHOW_TOAST = "showToast";

        private static final String CLEAR_HISTORY = "clearHistory";

        // 动态加载js
        private static final String DO_LOAD_JS_ACTION = "doLoadJsAction";

        // set 配置信息
        private static final String SET_CONFIG_PARAMS = "setConfigParams";

        private static final String REPORT_APP_EXPOSURE = "reportAppExposure";

        // 设置缓存
        private static final String SET_SP_CACHE = "setSPCache";

        private static final String HAS_PHONE = "hasPhone";

        // remove 配置信息
        private static final String REMOVE_SP_CACHE = "removeSPCache";

        private static final String SET_DOWN_PAGE = "setDownPage";

        private static final String HAS_LOGIN = "hasLogin";

        private static final String OPEN_NEW_WINDOW = "openNewWindow";

        private static final String OPEN_NEW_WINDOW_NO_BRIDGE = "openNewWindowNoBridge";

        private static final String CLOSE_PAGE = "closePage";

        // 获取用户信息
        private static final String GET_USER_INFO = "getUserInfo";

        private static final String GO_LOGIN = "goLogin";
    }


    // 下载状态变化,通知js
    private void notifyDownloadChange(int status, float progress, String finalSize, String finalSpeedStatus,
                                      String leftTime, String packageName) {
        // Starts empty so that if building the JSON throws, the isEmpty check below skips the call
        // rather than sending a partial payload to the page.
        String params = "";
        try {
            params = new JSONObject()
                    .put("status", status)
                    .put("progress", progress)
                    .put("packageName", packageName)
                    .put("finalSpeedStatus", finalSpeedStatus)
                    .put("finalSize", finalSize)
                    .put("leftTime", leftTime)
                    .toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(params)) {
            bridgeWebView.callHandler(JsEventNames.DOWNLOAD_CHANGE, params, null);
        }
    }

    // 新窗口打开Url
    private void openNewWindow(JSONObject jsonObject) {
        // optString returns an empty string for a missing key, so a message without "url" leaves
        // this method before any Intent is built.
        String url = jsonObject.optString("url");
        if (TextUtils.isEmpty(url)) return;

        String title = jsonObject.optString("title");
        boolean hideProgress = jsonObject.optBoolean("hideProgress", false);
        // The Intent is built with the tracker's application-level context but started from the
        // Activity held by this handler, so nothing opens when that Activity is null.
        Intent intent = new Intent(AppActivityTracker.getContext(), BridgeWebAppActivity.class)
                .putExtra("key_webview_type", 1)
                .putExtra("key_ad_url",url)
                .putExtra("key_hide_progress", hideProgress);
        // A missing title hides the title bar of the new page instead of showing an empty title.
        if (TextUtils.isEmpty(title)) {
            intent.putExtra("key_hide_title", true);
        } else {
            intent.putExtra("key_title", title);
        }

        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    // 新窗口打开Url
    @Override
    public void openUrlInNewWindow(Context context, String url, JSONObject jsonObject) {
        // Builds the same Intent as openNewWindow, but the URL is passed in separately; jsonObject
        // must be non-null because title and hideProgress are read from it directly.
        if (TextUtils.isEmpty(url)) return;
        String title = jsonObject.optString("title");
        boolean hideProgress = jsonObject.optBoolean("hideProgress", false);
        Intent intent = new Intent(AppActivityTracker.getContext(), BridgeWebAppActivity.class)
                .putExtra("key_webview_type", 1)
                .putExtra("key_ad_url",url)
                .putExtra("key_hide_progress", hideProgress);
        if (TextUtils.isEmpty(title)) {
            intent.putExtra("key_hide_title", true);
        } else {
            intent.putExtra("key_title", title);
        }

        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Ignores its arguments and always reports the user as not logged in.
     */
    @Override
    public boolean isLogin(Context context, JSONObject params) {
        return false;
    }

    @Override
    public void goToLogin(Context context, JSONObject params) {

    }

    /**
     * js Call native
     */
    @Override
    public void handlerCustom(Context context, String data, CallBackFunction function) {
        // One try block covers the whole dispatch: malformed JSON or a missing "method" makes
        // getString throw, the error is logged, and the callback is never invoked.
        try {
            JSONObject jsonObject = new JSONObject(data);
            // 动作名称
            String method = jsonObject.getString(KEY_METHOD);
            // 动作参数
            JSONObject params = jsonObject.optJSONObject(KEY_PARAMS);
            // Only four actions (terminal params, shell common params, encryptData, installed-app
            // info) reply through function; the others reply nothing, and an unknown method name
            // falls to default and is ignored. params is null when the message has no "params"
            // object, so each helper must handle null.
            switch (method) {
                case JsActionNames.GET_TERMINAL_PARAMS:
                    //获取统计参数
                    function.onCallBack(getTerminalParams());
                    break;
                case JsActionNames.GET_ZS_COMMON_PARAMS:
                    //获得壳子参数
                    function.onCallBack(getZsCommonParams());
                    break;
                case JsActionNames.HIDE_LOADING:
                    // 隐藏loading
                    hideLoading();
                    break;
                case JsActionNames.ENCRYPT_DATA:
                    //获取加密统计参数
                    function.onCallBack(encryptData(params));
                    break;
                case JsActionNames.SEND_EVENT:
                    // 事件上报
                    sendEvent(params);
                    break;
                case JsActionNames.ON_BACK_INTERCEPTED:
                    // 设置是否截断返回
                    onBackIntercepted(params);
                    break;
                case JsActionNames.OPEN_BROWSER:
                    // 系统浏览器打开Url
                    openUrlBySystem(context, params);
                    break;
                case JsActionNames.DO_LOAD_JS_ACTION:
                    // load url 动态js支持
                    doLoadJsAction(params);
                    break;
                case JsActionNames.CLEAR_HISTORY:
                    // 清除历史记录
                    clearHistory();
                    break;
                case JsActionNames.SET_CONFIG_PARAMS:
                    // 设置配置信息
                    setConfigParams(params);
                    break;
                case JsActionNames.COPY_TO_CLIPBOARD:
                    // 复制到剪切板
                    copyToClipboard(params);
                    break;
                case JsActionNames.ADD_REFERER_HEADER:
                    // 微信支付referer header
                    addRefererHeader(params);
                    break;
                case JsActionNames.SHOW_TOAST:
                    // 显示Toast
                    showToast(params);
                    break;
                case JsActionNames.OPEN_DEEP_LINK:
                    // 打开deepLink
                    openDeepLink(params);
                    break;
                case JsActionNames.GET_INSTALLED_APP_INFO:
                    // 获取安装信息
                    function.onCallBack(getInstalledAppInfo(params));
                    break;
                case JsActionNames.SET_SP_CACHE:
                    // 设置缓存
                    setSPCache(params);
                    break;
                case JsActionNames.REMOVE_SP_CACHE:
                    // remove 缓存
                    removeSPCache(params);
                    break;
                case JsActionNames.SET_DOWN_PAGE:
                    // 设置下载页标记
                    setDownPage(params);
                    break;
                case JsActionNames.OPEN_NEW_WINDOW:
                    // 新窗口打开
                    openNewWindow(params);
                    break;
                // Does nothing until setPageView has supplied a view, and nothing after release()
                // has cleared it.
                case JsActionNames.CLOSE_PAGE:
                    // 关闭页面
                    if(pageView!=null)
                        pageView.closeWebview();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取已安装app的信息
     */
    private String getInstalledAppInfo(JSONObject params) {
        // Has three early exits (no params, empty packageName, app not found in AppDataCenter);
        // each returns the EMPTY_JSON constant.
        if (params == null) {
            return EMPTY_JSON;
        }

        String packageName = params.optString("packageName");
        if (TextUtils.isEmpty(packageName)) {
            return EMPTY_JSON;
        }

        AppDataCenter appDataCenter = AppDataCenter.getInstance(AppActivityTracker.getContext());
        InstalledApp installedApp = appDataCenter.getApp(packageName);
        if (installedApp == null) {
            return EMPTY_JSON;
        }

        return installedApp.toJSONObject1().toString();
    }

    // 设置下载页标记，仅接受正数
    private void setDownPage(JSONObject params) {
        if (params == null) {
            return;
        }
        // optInt gives 0 for a missing or non-numeric value, so the positive check keeps the
        // current value. For example, {"downPage":3} sets 3, while {"downPage":-1} or an absent
        // key leaves downPage unchanged.
        int page = params.optInt("downPage");
        if (page > 0) {
            downPage = page;
        }
    }

    // 按key移除缓存
    private void removeSPCache(JSONObject param) {
        if (param == null) {
            return;
        }
        String key = param.optString("key");
        if (!TextUtils.isEmpty(key)) {
            PreferenceUtils.remove(key);
        }
    }

    // 写入缓存，value以opt()取得的Object原样存入
    private void setSPCache(JSONObject param) {
        if (param == null) {
            return;
        }
        String key = param.optString("key");
        // opt returns the raw parsed value, which can be a String, Number, Boolean or nested JSON
        // value, and that object is passed unchanged to PreferenceUtils.put.
        Object value = param.opt("value");
        if (!TextUtils.isEmpty(key) && null != value) {
            PreferenceUtils.put(key, value);
        }
    }

    /**
     * 执行载入的js
     */
    public void runPendingScript() {
        // Injects the stored script by loading a "javascript:" URL. pendingScript is not cleared
        // here, so each call appends another script element that loads the same source.
        if (bridgeWebView != null && !released && !TextUtils.isEmpty(pendingScript)) {
            bridgeWebView.loadUrl("javascript:" + pendingScript);
        }
    }

    /**
     * 释放页面引用并标记为已释放
     */
    public void release() {
        // Dropping pageView turns every PageView-dependent action into a no-op from now on.
        pageView = null;
        released = true;
    }

    /**
     * 打开deepLink
     */
    private void openDeepLink(JSONObject params) {
        if (params == null) return;
        String deepLink = params.optString("deepLink");
        if (!TextUtils.isEmpty(deepLink)) {
            ApkInstaller.openDeepLink(deepLink);
        }
    }

    /**
     * 复制到粘贴板
     */
    private void copyToClipboard(JSONObject params) {
        if (params == null) {
            return;
        }

        String content = params.optString("content");
        if (!TextUtils.isEmpty(content)) {
            // The toast shows a fixed string resource, whatever text was copied.
            ProcessUtil.copyToClipboard((CharSequence) content);
            ToastUtils.show(R.string.dialog_gift_get_copy_success);
        }
    }

    /**
     * Toast
     */
    private void showToast(JSONObject params) {
        if (params == null) return;
        String content = params.optString("content");
        if (!TextUtils.isEmpty(content)) {
            ToastUtils.show(content);
        }
    }

    /**
     * 事件上报
     */
    private void sendEvent(JSONObject params) {
        try {
            // If params is null, the opt call throws; the local catch logs it and no event is
            // dispatched. The "event" value is forwarded as a raw object, which may be null when
            // the key is absent.
            Object event = params.opt("event");
            StatisticSender.dispatchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置Config参数
     */
    public void setConfigParams(JSONObject params) {
        if (params == null) {
            return;
        }
        // Requires setPageView to have run first; otherwise the platform value is dropped without
        // notice.
        if (null == pageView) {
            return;
        }
        String platform = params.optString("platform");
        pageView.setPlatformParams(platform);
    }

    private void clearHistory() {
        // Skipped after release(), so a late message from the page cannot act on a WebView whose
        // owner has let it go.
        if (bridgeWebView != null && !released) {
            bridgeWebView.clearHistory();
        }
    }

    /**
     * 需要添加header里的referer支持微信支付
     */
    private void addRefererHeader(JSONObject params) {
        if (params == null) return;
        String wxpayUrl = params.optString("wxpayUrl");
        String referer = params.optString("referer");
        // Both values must be non-empty, and the pair is only registered when a PageView is
        // present; otherwise the request has no effect.
        if (!TextUtils.isEmpty(wxpayUrl) && !TextUtils.isEmpty(referer)) {
            if (null != pageView)
                pageView.addHeaderReferer(wxpayUrl, referer);
        }
    }

    /**
     * load url 动态js支持
     *
     * @param params js载入所需参数
     */
    private void doLoadJsAction(JSONObject params) {
        if (params == null) return;
        String url = params.optString("jsUrl");
        // URLUtil.isNetworkUrl accepts only http and https URLs. The script is only stored here,
        // replacing any earlier one, and nothing runs until the host calls runPendingScript.
        if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
            pendingScript = "var newscript = document.createElement(\"script\");" +
                    "newscript.src=\"" + url + "\";" +
                    "document.body.appendChild(newscript);";
        }
    }

    /**
     * 获得统计参数
     */
    private String getTerminalParams() {
        return TerminalParams.getTerminalParams();
    }

    /**
     * 获得加密后的统计参数
     */
    private String encryptData(JSONObject params) {
        // ArrayMap keeps this small String map compact before it is handed to
        // TerminalParams.addTerminalParams and serialised.
        Map<String, String> terminalParams = new ArrayMap<>();

        JSONObject object = params;
        if (object == null) {
            object = new JSONObject();
        }
        String encrypted = "";
        try {
            // This writes "terminal" into the caller's params object itself, so the page's JSON is
            // changed before encryption. If put or encrypt throws, zsData stays an empty string
            // and the reply is still sent.
            object.put("terminal", TerminalParams.getTerminalParams());
            encrypted = SecJob.encrypt(AppActivityTracker.getContext(), object.toString(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        terminalParams.put("zsData", encrypted);
        TerminalParams.addTerminalParams(terminalParams);
        return gson.toJson(terminalParams);
    }

    // 阻断后退键
    private void onBackIntercepted(JSONObject params) {
        try {
            // getBoolean throws when the key is missing or not a boolean, and a null params throws
            // too; in all these cases the catch logs it and the flag keeps its previous value.
            boolean needIntercepted = params.getBoolean("needIntercepted");
            if (needIntercepted) {
                backInterceptEnabled.set(true);
            } else {
                backInterceptEnabled.set(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取壳子的一些参数
     */
    private String getZsCommonParams() {
        // Number values are concatenated with "" because the map holds only Strings, so for
        // example a version code 5 is sent to the page as "5".
        Map<String, String> params = new HashMap<>();
        params.put("zsVerCode", AppInfo.getVersionCode() + "");
        params.put("zsChannel", AppInfo.getChannel());
        params.put("zsPackageName", AppInfo.getPackageName());
        params.put("zsHostVerCode", ProcessUtil.getVersionCode(AppInfo.getContext()) + "");
        return gson.toJson(params);
    }

    /**
     * Clears the progress fields using the same keys that notifyDownloadChange sends (status,
     * progress, finalSize, finalSpeedStatus, leftTime), setting only status to the given value.
     */
    private void resetDownloadInfo(JSONObject object, int status) {
        if (object == null) return;
        try {
            object.put("status", status);
            object.put("progress", 0.0);
            object.put("finalSize", "");
            object.put("finalSpeedStatus", "");
            object.put("leftTime", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        // isAdded guards against calling into a fragment that is no longer attached to its
        // Activity; with the Activity constructor, fragment is null and nothing happens.
        if (null != fragment && fragment.isAdded()) {
            fragment.hideLoading();
        }
    }

    /**
     * 安装状态改变
     */
    public void notifyPackageStatus(final String packageName) {
        // Only notifies while pendingDownloads holds entries; the event carries status 0, zero
        // progress and empty size, speed and time strings for the given package.
        if (packageName == null) return;
        if (pendingDownloads.isEmpty()) return;
        notifyDownloadChange(0, 0f, "", "", "", packageName);
    }

    /**
     * 通知返回事件
     */
    public void notifyBackPressed() {
        try {
            if (bridgeWebView != null) {
                // Passes null data, so the page receives only the event name; exceptions from the
                // bridge call are logged and not thrown to the caller.
                bridgeWebView.callHandler(JsEventNames.NOTIFY_ON_BACK_PRESSED, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知Activity的返回值
     */
    public void notifyActivityResult(int requestCode, int resultCode, Intent data) {
        JSONObject params = new JSONObject();
        try {
            params.put("requestCode", requestCode);
            params.put("resultCode", resultCode);
            if (data != null) {
                // getStringExtra returns null when the extra is missing, and JSONObject.put with a
                // null value stores nothing, so in that case the page sees only requestCode and
                // resultCode.
                params.put("data", data.getStringExtra("data"));
            }

            if (bridgeWebView != null) {
                bridgeWebView.callHandler(JsEventNames.ON_ACTIVITY_RESULT, params.toString(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知可见性改变
     */
    public void notifyVisibilityChange(boolean isVisible) {
        JSONObject params = new JSONObject();
        try {
            // The page receives {"visibility":true} or {"visibility":false}; nothing is sent while
            // the WebView reference is null.
            params.put("visibility", isVisible);
            if (bridgeWebView != null) {
                bridgeWebView.callHandler(JsEventNames.VISIBILITY_CHANGE, params.toString(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
