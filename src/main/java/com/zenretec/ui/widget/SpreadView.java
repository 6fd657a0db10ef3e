/*
 * Draws three concentric translucent white rings whose radii grow from half the inscribed radius
 * to the full inscribed radius while they fade, driven by a repeating linear animator. The attach,
 * detach and visibility callbacks all go through updateAnimation. It creates and starts the
 * animator only while the view is attached and shown, and otherwise cancels and drops it. The
 * animator writes phase and invalidates, and onDraw reads phase to place each ring.
 */
package com.zenretec.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Rings that spread out from the centre and fade, repeating while the view is shown.
 */
public class SpreadView extends View {
    private static final int RING_COUNT = 3;
    private static final long PERIOD_MS = 2400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public SpreadView(Context context) {
        this(context, null);
    }

    public SpreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The rings stay inside the smaller half-dimension, so a 200x100 view gives radii from 25
        // to 50 around (100, 50).
        float maxRadius = Math.min(cx, cy);
        float minRadius = maxRadius * 0.5f;
        for (int i = 0; i < RING_COUNT; i++) {
            // Each ring is offset by a third of the cycle and wrapped into [0, 1): with phase 0.5
            // the rings sit at 0.5, 0.833 and 0.167 of their travel.
            float f = (phase + (float) i / RING_COUNT) % 1f;
            // Alpha falls linearly from 60 at the inner radius to 0 at the outer, so a ring
            // vanishes just as it wraps back to the inside.
            paint.setAlpha((int) (60 * (1f - f)));
            canvas.drawCircle(cx, cy, minRadius + (maxRadius - minRadius) * f, paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        if (isAttachedToWindow() && isShown()) {
            // The null check keeps repeated visibility callbacks from starting a second animator
            // on top of the running one.
            if (animator == null) {
                animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(PERIOD_MS);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        phase = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                animator.start();
            }
        } else {
            stopAnimation();
        }
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field lets the next updateAnimation build and start a fresh animator.
            animator = null;
        }
    }
}
