/*
 * Implements the scroller abstraction on the platform OverScroller; fling, finish and position
 * calls pass straight through to it.
 */
package com.cytaro;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
public class OverScrollerImpl extends ScrollerCompat {

    /**
     * Protected so that the API 14 subclass can call the OverScroller directly.
     */
    protected final OverScroller scroller;
    private boolean pendingFinish = false;

    public OverScrollerImpl(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        if (pendingFinish) {
            scroller.computeScrollOffset();
            pendingFinish = false;
        }
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int scrollX, int scrollY, int velocityX, int velocityY, int minX,
            int maxX, int minY, int maxY, int overX, int overY) {
        // Unlike ScrollerImpl, this passes the overscroll distances overX and overY on, so a fling
        // can run past its bounds by up to those amounts.
        scroller.fling(scrollX, scrollY, velocityX, velocityY, minX, maxX, minY, maxY, overX,
                overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public boolean isFinished() {
    	return scroller.isFinished();
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

}
