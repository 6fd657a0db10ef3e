/*
 * Draws four filled circles at fixed dp offsets around the view's centre in one colour, and
 * animates the whole view's scale and alpha so they pop in. The constructors build every animator
 * up front, and building them also hides the view. A shared listener on each alpha animator makes
 * the view visible again when that animator starts. onMeasure stores the centre that onDraw
 * offsets from, and setBubbleViewColor picks the paint colour from a state code and redraws.
 */
package com.zenretec.ui.home.manage.accelerationball;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zenretec.R;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.os.AppActivityTracker;

public class BubbleLoadingView extends View {
    private static final String SCALE_X_PROP = "scaleX";
    private static final String ALPHA_PROP = "alpha";
    private static final String SCALE_Y_PROP = "scaleY";
    private static final int DURATION_MEDIUM = 400;
    private static final int DURATION_SHORT = 200;
    /**
     * Offsets are in pixels converted from dp and are relative to the view centre; bubble one sits
     * 88 dp left of it and 14 dp above it.
     */
    private static final float BUBBLE1_DX = DensityUtil.dp2px(-88.0f);
    private static final float BUBBLE1_DY = DensityUtil.dp2px(-14.0f);
    private static final float BUBBLE1_RADIUS = DensityUtil.dp2px(7.5f);
    private static final float BUBBLE2_DX = DensityUtil.dp2px(-73.0f);
    private static final float BUBBLE2_DY = DensityUtil.dp2px(22.0f);
    private static final float BUBBLE2_RADIUS = DensityUtil.dp2px(5.0f);
    private static final float BUBBLE3_DX = DensityUtil.dp2px(74.0f);
    private static final float BUBBLE3_DY = DensityUtil.dp2px(-36.0f);
    private static final float BUBBLE3_RADIUS = DensityUtil.dp2px(10.0f);
    private static final float BUBBLE4_DX = DensityUtil.dp2px(57.0f);
    private static final float BUBBLE4_DY = DensityUtil.dp2px(30.0f);
    private static final float BUBBLE4_RADIUS = DensityUtil.dp2px(16.5f);
    /**
     * Grows and fades the view in from nothing, built once in initPaint and reused by each
     * playEnterAnimation call.
     */
    private AnimatorSet enterAnimator;
    private AnimatorSet loopAnimator;

    private LinearInterpolator interpolator;
    private Paint paint;
    private float centerX;
    private float centerY;
    /**
     * One instance is attached to every alpha animator, so any of them starting reveals the view.
     */
    private ShowOnStartListener animatorListener;

    public BubbleLoadingView(Context context) {
        super(context);
        initPaint();
    }

    public BubbleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        interpolator = new LinearInterpolator();
        // Must exist before the createBubbleAnimator calls below, which attach it only when it is
        // non-null.
        animatorListener = new ShowOnStartListener();
        // Enter: scale and alpha go from 0 to 1 over 400 ms after a 1100 ms delay.
        Object enterAnimator = createBubbleAnimator(0, 1, 0, 1, 0, 1, 1100, 400);
        if (enterAnimator != null) {
            this.enterAnimator = (AnimatorSet) enterAnimator;
        }
        // Loop pieces: shrink and fade from 1 to 0 in 200 ms with no delay, then grow back from 0
        // to 1 over 400 ms after 1600 ms.
        Object firstAnimator = createBubbleAnimator(1, 0, 1, 0, 1, 0, 0, 200);
        Object secondAnimator = createBubbleAnimator(0, 1, 0, 1, 0, 1, 1600, 400);
        if (!(firstAnimator == null || secondAnimator == null)) {
            AnimatorSet firstSet = (AnimatorSet) firstAnimator;
            AnimatorSet secondSet = (AnimatorSet) secondAnimator;
            loopAnimator = new AnimatorSet();
            loopAnimator.playSequentially(firstSet);
            loopAnimator.playSequentially(secondSet);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed on every measure pass, so onDraw stays centred when the view's size changes.
        centerX = ((float) getMeasuredWidth()) / 2.0f;
        centerY = ((float) getMeasuredHeight()) / 2.0f;
    }

    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX + BUBBLE1_DX, centerY + BUBBLE1_DY, BUBBLE1_RADIUS, this.paint);
        canvas.drawCircle(centerX + BUBBLE2_DX, centerY + BUBBLE2_DY, BUBBLE2_RADIUS, this.paint);
        canvas.drawCircle(centerX + BUBBLE3_DX, centerY + BUBBLE3_DY, BUBBLE3_RADIUS, this.paint);
        canvas.drawCircle(centerX + BUBBLE4_DX, centerY + BUBBLE4_DY, BUBBLE4_RADIUS, this.paint);
    }

    /**
     * Builds an AnimatorSet of three ObjectAnimators that animate this view's scaleX, scaleY and
     * alpha from start to end; the set's interpolator, delay and duration apply to all three.
     * Integer arguments limit each value to whole numbers such as 0 and 1.
     */
    private Object createBubbleAnimator(int scaleXStart, int scaleXEnd, int scaleYStart, int scaleYEnd, int alphaStart, int alphaEnd, int startDelay, int duration) {
        // Hides the view as a side effect, so after construction it stays invisible until an alpha
        // animator starts and the listener shows it.
        setVisibility(View.INVISIBLE);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, SCALE_X_PROP, new float[]{(float) scaleXStart, (float) scaleXEnd});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, SCALE_Y_PROP, new float[]{(float) scaleYStart, (float) scaleYEnd});
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, ALPHA_PROP, new float[]{(float) alphaStart, (float) alphaEnd});
        if (animatorListener != null) {
            alphaAnimator.addListener(animatorListener);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator);
        animatorSet.playTogether(scaleXAnimator);
        animatorSet.playTogether(scaleYAnimator);
        animatorSet.setInterpolator(interpolator);
        animatorSet.setStartDelay((long) startDelay);
        animatorSet.setDuration((long) duration);
        return animatorSet;
    }

    /**
     * A visible view is first reset to hidden, transparent and zero scale, so it does not sit at
     * full size through the 1100 ms start delay before growing in.
     */
    public void playEnterAnimation() {
        if (enterAnimator != null) {
            if (getVisibility() == VISIBLE) {
                setVisibility(INVISIBLE);
                setAlpha(0.0f);
                setScaleX(0.0f);
                setScaleY(0.0f);
            }
            enterAnimator.start();
            return;
        }
        // Reached only when no enter animator was built; it just redraws the current state.
        invalidate();
    }

    public void playLoopAnimation() {
        if (loopAnimator != null) {
            loopAnimator.start();
            return;
        }
        invalidate();
    }

    /**
     * 302 selects orange, 303 red, and any other value blue; the colour resource is resolved
     * through the context from AppActivityTracker, not the view's own context.
     */
    public void setBubbleViewColor(int state) {
        int color;
        switch (state) {
            case 302:
                color = R.color.acceleration_ball_bubble_orange;
                break;
            case 303:
                color = R.color.acceleration_ball_bubble_red;
                break;
            default:
                color = R.color.acceleration_ball_bubble_blue;
                break;
        }
        paint.setColor(ContextCompat.getColor(AppActivityTracker.getContext(), color));
        invalidate();
    }

    /**
     * Only the start callback acts; end, cancel and repeat leave visibility as it is.
     */
    private class ShowOnStartListener implements Animator.AnimatorListener {
        public void onAnimationStart(Animator animation) {
            setVisibility(VISIBLE);
        }

        public void onAnimationEnd(Animator animation) {

        }

        public void onAnimationCancel(Animator animation) {

        }

        public void onAnimationRepeat(Animator animation) {

        }
    }
}
