/*
 * All constructors lead to the three-argument one, which makes the frame clickable and sets a
 * PressedRippleDrawable as its background, so no XML attributes are needed for either.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenretec.ui.widget.drawable.PressedRippleDrawable;

/**
 * A clickable frame that shows a press ripple behind its content.
 */
public class PressedRippleLayout extends FrameLayout {

    public PressedRippleLayout(Context context) {
        this(context, null);
    }

    public PressedRippleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressedRippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clickable so the frame takes touches and enters the pressed state.
        setClickable(true);
        ViewCompat.setBackground(this, new PressedRippleDrawable());
    }
}
