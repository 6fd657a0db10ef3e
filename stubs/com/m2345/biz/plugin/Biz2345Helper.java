// Stand-in (stubs/) for the maker's business plug-in SDK (serves no ads), written from the app's calls.
package com.m2345.biz.plugin;

import android.content.Context;

import com.m2345.biz.plugin.module.IAdModule;
import com.m2345.biz.plugin.out.IMAdListener;

/**
 * Stand-in for the maker's business plug-in host: its ad module keeps the global listener; it has
 * no ads, so an opened ad link ({@link com.we.ui.StandardTranslucentActivity}) is answered with
 * onClosed.
 */
public class Biz2345Helper {

    private static final Biz2345Helper INSTANCE = new Biz2345Helper();

    private final Biz biz = new Biz();
    private volatile IMAdListener globalListener;

    public static Biz2345Helper getInstance() {
        return INSTANCE;
    }

    public Biz biz() {
        return biz;
    }

    /** Tells the global ad listener that the ad closed without showing. */
    public void dispatchClosed(String adId) {
        IMAdListener listener = globalListener;
        if (listener != null) {
            listener.onClosed(adId, null);
        }
    }

    public class Biz {
        private final IAdModule adModule = new IAdModule() {
            @Override
            public void setGlobalAdListener(IMAdListener listener) {
                globalListener = listener;
            }

            @Override
            public void onDestroy() {
                globalListener = null;
            }
        };

        public IAdModule loadAdModule(Context context) {
            return adModule;
        }
    }
}
