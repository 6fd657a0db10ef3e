package com.zenretec.ui.dumpclean.animation;

import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Sweeps a view horizontally from one distance left of its place to the same distance right of
 * it (the scan page's light bar crossing the screen width).
 */
public class HorizontalSlideAnimation extends TranslateAnimation {
    private static final long DURATION = 1500L;

    public HorizontalSlideAnimation(int distancePx) {
        super(-distancePx, distancePx, 0, 0);
        setDuration(DURATION);
        setInterpolator(new LinearInterpolator());
    }
}
