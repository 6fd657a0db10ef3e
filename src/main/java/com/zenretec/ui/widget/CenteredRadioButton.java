/*
 * Centres a left compound drawable and the text together horizontally: onDraw measures their
 * combined width and shifts the canvas before the standard RadioButton drawing runs.
 */
package com.zenretec.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 左侧图片和文字整体水平居中
 */
@SuppressLint("AppCompatCustomView")
public class CenteredRadioButton extends RadioButton {

    public CenteredRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenteredRadioButton(Context context) {
        super(context);
    }

    public CenteredRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();

        if (drawables != null) {
            Drawable image = drawables[0];
            // Without a left drawable the canvas is not shifted and drawing is unchanged.
            if (image != null) {
                Paint paint = getPaint();

                float textWidth = paint.measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                // Content width is text plus drawable intrinsic width plus compound padding; e.g.
                // view 300px, text 100, drawable 40, padding 10 gives 150 and a shift of 75px.
                float totalWidth = textWidth + image.getIntrinsicWidth() + drawablePadding;

                canvas.translate((getWidth() - totalWidth) / 2.0f, 0);
            }
        }
        super.onDraw(canvas);
    }
}
