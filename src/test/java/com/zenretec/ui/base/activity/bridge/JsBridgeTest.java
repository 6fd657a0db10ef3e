package com.zenretec.ui.base.activity.bridge;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.zenretec.library.http.TerminalParams;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * Page JS calls the handlers registered on a loaded page: each gets the data sent, and what a
     * handler answers goes back to the page's callback under its id.
     */
    @Test
    public void pageCallsRegisteredHandlersWithDataAndCallback() throws Exception {
        WebView webView = loadedPage();

        send(webView, "handlerCustom", custom("showToast", new JSONObject().put("content", "from page")), null);
        assertEquals("from page", ShadowToast.getTextOfLatestToast());

        send(webView, "handlerCustom", custom("getTerminalParams", new JSONObject()), "js_1");
        JSONObject answer = answerToPage(webView);
        assertEquals("js_1", answer.getString("responseId"));
        assertEquals(TerminalParams.getTerminalParams(), answer.getString("responseData"));

        send(webView, "isLogin", "{}", "js_2");
        answer = answerToPage(webView);
        assertEquals("js_2", answer.getString("responseId"));
        assertEquals("false", answer.getString("responseData"));
    }

    /** A call that sends no params object is still answered, so the page does not wait forever. */
    @Test
    public void callWithoutParamsIsAnswered() throws Exception {
        WebView webView = loadedPage();

        send(webView, "handlerCustom", new JSONObject().put("method", "getTerminalParams").toString(), "js_1");
        assertEquals("js_1", answerToPage(webView).getString("responseId"));
    }

    /** The bridge page opened in BridgeWebViewActivity and finished loading. */
    private static WebView loadedPage() {
        String url = "http://pages.example/a.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BridgeWebViewActivity.class)
                .putExtra(BridgeWebViewActivity.URL_EXTRA, url);
        WebView webView = Robolectric.buildActivity(BridgeWebViewActivity.class, intent).setup().get().webView;
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        return webView;
    }

    private static String custom(String method, JSONObject params) throws Exception {
        return new JSONObject().put("method", method).put("params", params).toString();
    }

    /** The page's bridge sends each message as a yy:// URL. */
    private static void send(WebView webView, String handler, String data, String callbackId) throws Exception {
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data);
        if (callbackId != null) {
            message.put("callbackId", callbackId);
        }
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "yy://" + URLEncoder.encode(message.toString(), "UTF-8")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message the app last handed to the page's bridge script. */
    private static JSONObject answerToPage(WebView webView) throws Exception {
        String script = shadowOf(webView).getLastLoadedUrl();
        String quoted = script.substring(script.indexOf("_handleMessageFromNative(") + "_handleMessageFromNative(".length(),
                script.lastIndexOf(");"));
        return new JSONObject((String) new JSONTokener(quoted).nextValue());
    }
}
