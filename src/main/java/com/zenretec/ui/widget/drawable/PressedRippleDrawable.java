/*
 * Draws nothing at rest, and a translucent black circle inscribed in the bounds while the state
 * includes pressed. onStateChange tracks the pressed flag and requests a redraw only when it
 * flips. Subclasses change the pressed shape by overriding drawPressed and drawing with the shared
 * paint.
 */
package com.zenretec.ui.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Background for small icons: transparent at rest, a translucent dark circle while pressed.
 */
public class PressedRippleDrawable extends Drawable {
    /**
     * Black at alpha 0x1F, about 12 percent opacity.
     */
    private static final int PRESSED_COLOR = 0x1F000000;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean pressed;

    public PressedRippleDrawable() {
        paint.setColor(PRESSED_COLOR);
    }

    @Override
    public void draw(Canvas canvas) {
        if (pressed) {
            drawPressed(canvas, getBounds());
        }
    }

    protected void drawPressed(Canvas canvas, Rect bounds) {
        // The radius is half the shorter side, so 48x32 bounds give a 16-pixel circle centred in
        // them.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                Math.min(bounds.width(), bounds.height()) / 2f, paint);
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the framework pass drawable state changes to onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean nowPressed = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                nowPressed = true;
            }
        }
        // Returning true only when the flag flips tells the caller that the look changed; an
        // unchanged state returns false and skips the redraw.
        if (nowPressed != pressed) {
            pressed = nowPressed;
            invalidateSelf();
            return true;
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
