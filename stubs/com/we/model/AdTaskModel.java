// Stand-in (stubs/) for the maker's business ad SDK (serves no ads), written from the app's calls.
package com.we.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.we.bean.DataEntity;
import com.we.bean.FeedAdRequestParams;
import com.we.interfaces.DataLoadListener;

import java.util.ArrayList;

/**
 * Stand-in for the maker's ad SDK feed/task model: serves no ads. A feed request answers, on the
 * main thread, with an empty list through onSuccess.
 */
public class AdTaskModel {

    public static void getAd(Activity activity, FeedAdRequestParams params, final DataLoadListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new ArrayList<DataEntity>());
            }
        });
    }

    public static void resume(Activity activity) {
    }

    public static void destroy(Activity activity) {
    }
}
