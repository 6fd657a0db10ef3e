/*
 * Draws 16 white drops falling down the view. Each drop gets a random horizontal place, start
 * offset and speed when the view is built. A repeating 1.5 second animator sets progress from 0 to
 * 1 and redraws each frame. onDraw puts each drop at its offset plus progress times speed, wrapped
 * into one view height, and fades it toward the bottom. Detaching from the window releases the
 * animator.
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

import java.util.Random;

/**
 * Cool drops falling down the view while the CPU is cooled. resume starts or continues the fall,
 * pause holds it, release stops it for good.
 */
public class DescendView extends View {
    private static final int DROP_COUNT = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Horizontal place of each drop as a fraction of the width.
     */
    private final float[] dropX = new float[DROP_COUNT];
    /**
     * Start height of each drop as a fraction of the height.
     */
    private final float[] dropOffset = new float[DROP_COUNT];
    private final float[] dropSpeed = new float[DROP_COUNT];
    private ValueAnimator animator;
    private float progress;

    public DescendView(Context context) {
        this(context, null);
    }

    public DescendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DescendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        Random random = new Random();
        for (int i = 0; i < DROP_COUNT; i++) {
            dropX[i] = random.nextFloat();
            dropOffset[i] = random.nextFloat();
            // Speeds run from 0.6 to 1.4 view heights per animator cycle.
            dropSpeed[i] = 0.6f + random.nextFloat() * 0.8f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Width over 80 with a floor of 2 px: a 400 px wide view draws drops of radius 5.
        float radius = Math.max(2f, w / 80f);
        for (int i = 0; i < DROP_COUNT; i++) {
            // Offset 0.5, speed 1.2 and progress 0.5 give 1.1, wrapped to 0.1: near the top, with
            // alpha 180.
            float f = (dropOffset[i] + progress * dropSpeed[i]) % 1f;
            paint.setAlpha((int) (200 * (1f - f)));
            canvas.drawCircle(dropX[i] * w, f * h, radius, paint);
        }
    }

    public void resume() {
        // The first call builds and starts the animator; later calls only resume a paused one and
        // leave a running one alone.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(1500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else if (animator.isPaused()) {
            animator.resume();
        }
    }

    public void pause() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void release() {
        if (animator != null) {
            // The animator is cancelled and dropped, so the next resume builds a new one from the
            // start.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing on detach stops the update listener from invalidating a view that is off
        // screen.
        release();
    }
}
