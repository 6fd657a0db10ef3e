/*
 * Picks a scroller implementation by API level: a plain Scroller below Gingerbread, the
 * OverScroller wrapper below Ice Cream Sandwich, and the API 14 subclass otherwise. Callers use
 * only the abstract methods below.
 */
package com.cytaro;

import android.content.Context;
import android.os.Build;

public abstract class ScrollerCompat {

    public static ScrollerCompat create(Context context) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return new ScrollerImpl(context);
        } else if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new OverScrollerImpl(context);
        } else {
            return new OverScrollerImplApi14(context);
        }
    }

    public abstract void fling(int scrollX, int scrollY, int velocityX, int velocityY, int minX,
            int maxX, int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean computeScrollOffset();

    public abstract boolean isFinished();

    public abstract int getCurrY();

    public abstract int getCurrX();
}
