package com.zenretec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Empty filler that takes up the free space of a row.
 */
public class SpacerView extends View {

    public SpacerView(Context context) {
        super(context);
    }

    public SpacerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
