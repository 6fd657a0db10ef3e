/*
 * Chosen by ScrollerCompat.create from API 14 up; computeScrollOffset calls the OverScroller
 * directly and skips the parent's pending-finish step.
 */
package com.cytaro;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public class OverScrollerImplApi14 extends OverScrollerImpl {

    public OverScrollerImplApi14(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

}
