/*
 * Measures how large an image appears on screen and how much of a view is vertically on screen;
 * isViewVisible builds on getVisiblePercent, which reuses one shared static Rect across all calls.
 */
package com.zenretec.util;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ViewUtils {
    public static final long ANIMATION_DURATION = 300L;
    public static Rect visibleRect;

    /**
     * Multiplies the drawable's intrinsic size by the image matrix's scale, so a 100x50 drawable
     * at scale 2 gives {200, 100}; with no view or drawable the result is {0, 0}.
     */
    public static int[] getDisplayedImageSize(ImageView view) {
        int[] size = new int[2];

        if (view == null)
            return size;

        float scaleX, scaleY;
        float[] values = new float[9];
        Matrix m = view.getImageMatrix();
        m.getValues(values);
        scaleX = values[Matrix.MSCALE_X];
        scaleY = values[Matrix.MSCALE_Y];

        Drawable drawable = view.getDrawable();
        if (drawable == null)
            return size;
        int origW = drawable.getIntrinsicWidth();
        int origH = drawable.getIntrinsicHeight();

        size[0] = Math.round(origW * scaleX);
        size[1] = Math.round(origH * scaleY);

        return size;
    }

    public static int getVisiblePercent(View v) {
        if (v == null)
            return 0;
        if (visibleRect == null)
            visibleRect = new Rect();

        // A false result means the view is wholly clipped, which gives 0.
        if (v.getLocalVisibleRect(visibleRect)) {
            int sh = v.getHeight();


            if (visibleRect.top == 0 && visibleRect.bottom == sh) {

                return 100;
            } else if (visibleRect.top > 0) {
                // Percentages use integer division on the view's height: with a height of 200, a
                // top clipped to 50 gives 75, and a bottom visible only to 80 gives 40.
                return (sh - visibleRect.top) * 100 / sh;

            } else if (visibleRect.bottom > 0 && visibleRect.bottom < sh)
                return visibleRect.bottom * 100 / sh;
            else
                return 100;
        } else {

            return 0;
        }
    }

    public static boolean isViewVisible(View v) {
        return v != null && getVisiblePercent(v) > 0;
    }
}
