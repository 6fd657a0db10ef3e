package com.zenretec.ui.base.activity.bridge;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.navigation.NavigationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** The privacy link of the consent dialog opens the policy page in the app's web page. */
    @Test
    public void policyLinkOpensThePolicyPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage("com.speed.wclean");
        Robolectric.buildActivity(NavigationActivity.class, launcher).setup();
        // Draining the main looper runs posted work, so the consent dialog has been shown before
        // getLatestAlertDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // Passing true asks for a TextView whose text is Spanned, so a plain label that comes
        // first is passed over and the body that holds the links is returned.
        TextView body = findText(consent.getWindow().getDecorView(), true);
        ClickableSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class);
        // The test relies on the privacy link being the first ClickableSpan in the body; if the
        // array is empty, this index throws.
        links[0].onClick(body);

        Intent page = nextStarted(BridgeWebViewActivity.class);
        BridgeWebViewActivity web = Robolectric.buildActivity(BridgeWebViewActivity.class, page).setup().get();
        // Only the prefix is compared, so any zsChannel value after it passes.
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().startsWith("http://policy.example/privacy-agreement_m.html?zsChannel="));
        assertEquals(app.getString(R.string.str_user_secret), titleOf(web));
    }

    /** A page loads from its url/title extras; its JS "open new window" opens the second host with the url. */
    @Test
    public void pageLoadsAndOpensNewWindowFromJs() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BridgeWebViewActivity.class)
                .putExtra(BridgeWebViewActivity.URL_EXTRA, "http://pages.example/a.html")
                .putExtra(BridgeWebViewActivity.KEY_TITLE_EXTRA, "Page A");
        BridgeWebViewActivity web = Robolectric.buildActivity(BridgeWebViewActivity.class, intent).setup().get();
        assertEquals("http://pages.example/a.html", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals("Page A", titleOf(web));

        // The page sends its bridge message as a yy:// URL.
        JSONObject call = new JSONObject().put("method", "openNewWindow")
                .put("params", new JSONObject().put("url", "http://pages.example/b.html").put("title", "Page B"));
        JSONObject message = new JSONObject().put("handlerName", "handlerCustom").put("data", call.toString());
        WebView webView = web.webView;
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "yy://" + URLEncoder.encode(message.toString(), "UTF-8")));
        // The bridge may post its handling to the main looper, so the looper is drained before the
        // started intents are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent newWindow = nextStarted(BridgeWebAppActivity.class);
        BridgeWebAppActivity second = Robolectric.buildActivity(BridgeWebAppActivity.class, newWindow).setup().get();
        assertEquals("http://pages.example/b.html", shadowOf(second.webView).getLastLoadedUrl());
        assertEquals("Page B", titleOf(second));
    }

    private static String titleOf(BridgeWebViewActivity web) {
        // The title is the first non-empty TextView under title_bar_layout, and links are not
        // required. If there is none, the null result makes getText throw.
        return findText(web.findViewById(R.id.title_bar_layout), false).getText().toString();
    }

    private static Intent nextStarted(Class<?> type) {
        // Takes started intents off the queue in order and discards any for another class or with
        // no component. Discarded intents are consumed, so a later call cannot find them. If the
        // queue empties without a match, the AssertionError follows.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /**
     * Depth-first, pre-order search. A view matches when it is a TextView with at least one
     * character and, if withLinks is set, its text is Spanned. Children are visited by index, the
     * first match wins, and null means no match anywhere in the subtree.
     */
    private static TextView findText(View view, boolean withLinks) {
        if (view instanceof TextView && ((TextView) view).length() > 0
                && (!withLinks || ((TextView) view).getText() instanceof Spanned)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), withLinks);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
