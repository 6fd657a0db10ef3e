// Stand-in (stubs/) for the maker's business ad SDK (serves no ads), written from the app's calls.
package com.we.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.m2345.biz.plugin.Biz2345Helper;
import com.we.protocal.fullscreen.FullScreenVideoAd;
import com.we.protocal.interstitial.InterstitialClient;

import org.json.JSONObject;

/**
 * Stand-in for the maker's ad SDK translucent activity, which opens the SDK's
 * mobads://&lt;package&gt;:8888/deeplink?data={'action':...} links. The stand-in has no ads: it
 * answers the listeners of the named ad kind that nothing was shown (full-screen video: onAdClose;
 * interstitial: onAdFail; other native/reward ads: onClosed), then finishes.
 */
public class StandardTranslucentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            answerNoAd(getIntent() == null ? null : getIntent().getData());
        }
        finish();
    }

    private static void answerNoAd(Uri link) {
        String action = "";
        String adId = "";
        if (link != null) {
            try {
                JSONObject data = new JSONObject(link.getQueryParameter("data"));
                action = data.optString("action");
                adId = data.has("adId") ? data.optString("adId") : data.optString("adid");
            } catch (Exception ignored) {
                // A link without readable data is answered as an ad of no known kind.
            }
        }
        if ("fullScreen_video".equals(action)) {
            FullScreenVideoAd.dispatchNoAd();
        } else if ("action_interstitle".equals(action)) {
            InterstitialClient.dispatchNoAd("no ad");
        } else {
            Biz2345Helper.getInstance().dispatchClosed(adId);
        }
    }
}
