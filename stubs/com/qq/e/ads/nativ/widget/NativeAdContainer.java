// Stand-in (stubs/) for the GDT (Tencent) ads SDK, written from the app's calls.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the GDT (Tencent ads) native ad container: a plain FrameLayout, since no GDT ad is
 * ever bound to it.
 */
public class NativeAdContainer extends FrameLayout {

    public NativeAdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
