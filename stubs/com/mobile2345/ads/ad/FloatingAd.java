// Stand-in (stubs/) for the maker's mobile ads SDK (serves no ads), written from the app's calls.
package com.mobile2345.ads.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.we.interfaces.AdViewListener;

import org.json.JSONObject;

/**
 * Stand-in for the maker's floating ad: it has no ad, so it adds nothing to the container and
 * tells the listener onAdFailed on the main thread.
 */
public class FloatingAd {

    public FloatingAd(Context context, ViewGroup container, final AdViewListener listener,
                      final String adId, int viewId, int viewWidth, int viewHeight) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject info = new JSONObject();
                try {
                    info.put("adId", adId);
                    info.put("msg", "no ad");
                } catch (Exception ignored) {
                    // Only string values are put.
                }
                listener.onAdFailed(info);
            }
        });
    }
}
