package com.zenretec.library.ui.widget;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * The app's bridge web view: a jsbridge BridgeWebView whose handlers are registered by XBridge.
 */
public class BridgeWebView2 extends BridgeWebView {

    public BridgeWebView2(Context context) {
        super(context);
    }
}
