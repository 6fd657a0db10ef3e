/*
 * Sets view backgrounds and builds a StateListDrawable of rounded GradientDrawables for the
 * normal, pressed and disabled states. The Builder collects a mode, radius, stroke width and one
 * of three color arrays; build asks stateDrawable for each state index and adds only the drawables
 * it returns.
 */
package com.zenretec.library.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Background helpers and a builder of rounded state-list backgrounds (normal, pressed,
 * disabled).
 */
public class DrawableHelper {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static class Builder {
        public static final int MODE_SOLID = 0;
        public static final int MODE_STROKE = 1;

        private int mode = MODE_SOLID;
        private float radius;
        /**
         * Computed once per Builder through the context-free dp2px, so it stays 1 dp in pixels
         * unless setStrokeWidth replaces it.
         */
        private int strokeWidth = DensityUtil.dp2px(1);
        private int[] solidColors;
        private int[] strokeColors;
        private int[] gradientColors;

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        /** Fill colors: normal, then optionally pressed and disabled. */
        public Builder setSolidColors(int... colors) {
            this.solidColors = colors;
            return this;
        }

        /** (stroke, fill) pairs: normal, then optionally pressed and disabled. */
        public Builder setStrokeColors(int... colors) {
            this.strokeColors = colors;
            return this;
        }

        /** (start, end) pairs for normal and pressed, then the disabled fill. */
        public Builder setGradientColors(int[] colors) {
            this.gradientColors = colors;
            return this;
        }

        public StateListDrawable build() {
            Drawable[] states = new Drawable[3];
            for (int i = 0; i < 3; i++) {
                states[i] = stateDrawable(i);
            }
            StateListDrawable drawable = new StateListDrawable();
            // A StateListDrawable uses the first entry that matches, so disabled goes first,
            // pressed second and the empty set, which matches any state, last; a disabled button
            // never shows the pressed look.
            if (states[2] != null) {
                drawable.addState(new int[]{-android.R.attr.state_enabled}, states[2]);
            }
            if (states[1] != null) {
                drawable.addState(new int[]{android.R.attr.state_pressed}, states[1]);
            }
            if (states[0] != null) {
                drawable.addState(new int[]{}, states[0]);
            }
            return drawable;
        }

        /** index 0 normal, 1 pressed, 2 disabled; null when no color is given for it. */
        private Drawable stateDrawable(int index) {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(radius);
            // Stroke colors win over gradient and solid colors whenever they are set, even in
            // MODE_SOLID; MODE_STROKE without stroke colors gives null for each state and so an
            // empty drawable.
            if (mode == MODE_STROKE || strokeColors != null) {
                if (strokeColors == null || strokeColors.length < index * 2 + 1) {
                    return null;
                }
                shape.setStroke(strokeWidth, strokeColors[index * 2]);
                // With setStrokeColors(a, b, c): normal is stroke a on fill b, pressed is stroke c
                // on fill 0, and disabled needs at least five values, so it is null.
                shape.setColor(strokeColors.length > index * 2 + 1 ? strokeColors[index * 2 + 1] : 0);
            } else if (gradientColors != null) {
                // Normal and pressed need a start and end color each (indices 0-1 and 2-3); the
                // disabled state takes the single fill at index 4, so five values cover all three.
                if (index < 2 && gradientColors.length >= index * 2 + 2) {
                    shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    shape.setColors(new int[]{gradientColors[index * 2], gradientColors[index * 2 + 1]});
                } else if (index == 2 && gradientColors.length >= 5) {
                    shape.setColor(gradientColors[4]);
                } else {
                    return null;
                }
            } else if (solidColors != null && solidColors.length > index) {
                shape.setColor(solidColors[index]);
            } else {
                return null;
            }
            return shape;
        }
    }
}
