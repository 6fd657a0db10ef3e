package com.zenretec.ui.dumpclean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for the scan page's size and unit, drawn over a header of the same band colour;
 * setSGTextColor sets that colour as a glow around the text, which keeps its own colour.
 */
public class SGTextView extends TextView {

    public SGTextView(Context context) {
        super(context);
    }

    public SGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SGTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSGTextColor(int color) {
        setShadowLayer(8f, 0f, 0f, color);
    }
}
