package com.zenretec.ui.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Background of a bottom tab: the whole tab darkens slightly while pressed.
 */
public class TabRippleDrawable extends PressedRippleDrawable {

    @Override
    protected void drawPressed(Canvas canvas, Rect bounds) {
        canvas.drawRect(bounds, paint);
    }
}
