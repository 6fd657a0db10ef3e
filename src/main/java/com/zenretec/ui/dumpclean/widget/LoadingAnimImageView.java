/*
 * Turns its image continuously while it is visible and attached. Visibility changes on this view
 * and attaching to the window start the turn, while hiding it or detaching it clears the turn.
 */
package com.zenretec.ui.dumpclean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Spinner image: turns round its centre while it is shown; stopAnim() stops it.
 */
public class LoadingAnimImageView extends ImageView {
    /**
     * Created on the first startAnim and reused on every later start.
     */
    private RotateAnimation rotation;

    public LoadingAnimImageView(Context context) {
        super(context);
    }

    public LoadingAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnim() {
        if (rotation == null) {
            // Pivots at half the width and half the height. It makes one full turn per 1000 ms at
            // an even speed and repeats without end.
            rotation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(1000L);
            rotation.setRepeatCount(Animation.INFINITE);
            rotation.setInterpolator(new LinearInterpolator());
        }
        startAnimation(rotation);
    }

    public void stopAnim() {
        clearAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only if the view is already visible when it is attached.
        if (getVisibility() == View.VISIBLE) {
            startAnim();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reacts only to changes of this view's own visibility, not to changes on its parents.
        if (changedView == this) {
            if (visibility == View.VISIBLE) {
                startAnim();
            } else {
                stopAnim();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }
}
