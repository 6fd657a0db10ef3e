/*
 * Computes scroll positions over time without moving any view: a start call records origin, delta,
 * duration and start time, then the caller polls computeScrollOffset each frame and reads
 * getCurrX/getCurrY. Linear mode maps elapsed time through an optional interpolator, while spline
 * mode reads a curve table the static initializer samples once for all instances. Target, duration
 * and finished state live in shared instance fields, so setFinalX, extendDuration or
 * abortAnimation can be called mid-scroll and take effect on the next poll.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class FlingScroller {

    private static final int MODE_LINEAR = 0;
    private static final int MODE_SPLINE = 1;

    private static final int DEFAULT_DURATION = 3000;
    private static final int SPLINE_SAMPLE_COUNT = 100;
    private static float FLING_FACTOR = 800.0f;
    private static float START_TENSION = 0.4f;
    private static float END_TENSION = 1.0f - START_TENSION;

    private static final float[] SPLINE_POSITION;
    private static float VISCOUS_NORMALIZE_FACTOR = 1.0f;
    private static float VISCOUS_FLUID_SCALE = 8.0f;

    private static float DECELERATION_RATE =
        (float) (Math.log(0.75) / Math.log(0.9));

    static {
        // Sample the spline by bisection at evenly spaced points
        SPLINE_POSITION = new float[SPLINE_SAMPLE_COUNT + 1];
        // The tension fields are declared above this block, so they are set before sampling. x_min
        // is not reset between samples, so each bisection starts from the previous sample's
        // result; the loop ends only when the curve value is within 1e-5 of t.
        float x_min = 0.0f;
        for (int i = 0; i <= SPLINE_SAMPLE_COUNT; i++) {
            float t = i / (float) SPLINE_SAMPLE_COUNT;
            float x_max = 1.0f;
            do {
                float x = (x_max - x_min) / 2.0f + x_min;
                float coef = 3.0f * x * (1.0f - x);
                float cube = x * x * x;
                float tx = ((1.0f - x) * START_TENSION + END_TENSION * x) * coef + cube;
                if (Math.abs(tx - t) < 1E-5) {
                    // Stores coef + cube at the x found for time fraction t; computeScrollOffset
                    // reads it as the distance fraction at that time.
                    SPLINE_POSITION[i] = coef + cube;
                    break;
                } else if (tx > t) {
                    x_max = x;
                } else {
                    x_min = x;
                }
            }
            while (true);
        }
        // Forced to exactly 1 so the table ends at the full distance whatever tolerance the
        // bisection left.
        SPLINE_POSITION[SPLINE_SAMPLE_COUNT] = 1.0f;
        // Runs while the factor is still 1.0, so afterwards viscousFluid(1.0) returns 1.
        VISCOUS_NORMALIZE_FACTOR = 1.0f / viscousFluid(1.0f);
    }

    /**
     * Scales the input by VISCOUS_FLUID_SCALE; scaled values below 1 use the first formula, larger
     * ones an exponential tail added to a constant offset, and the result is multiplied by the
     * normalising factor.
     */
    static float viscousFluid(float x) {
        x *= VISCOUS_FLUID_SCALE;
        float f;
        if (x < 1.0f) {
            f = x - (1.0f - (float) Math.exp(-x));
        } else {
            float start = 0.36787945f;
            f = 1.0f - (float) Math.exp(1.0f - x);
            f = start + 0.63212055f * f;
        }
        return f * VISCOUS_NORMALIZE_FACTOR;
    }

    private int mode;

    private int startX;
    private int startY;
    private int finalX;
    private int finalY;

    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    private boolean finished = true;

    private int currX;
    private int currY;

    private long startTime;

    private int duration;
    private float durationReciprocal;
    private float deltaX;
    private float deltaY;
    private float startVelocity;

    private Interpolator interpolator;
    private float deceleration;
    private final float physicalCoeff;

    public FlingScroller(Context context) {
        this(context, null);
    }

    public FlingScroller(Context context, Interpolator interpolator) {
        this(
            context,
            interpolator,
            context.getApplicationInfo().targetSdkVersion >= 8
        );
    }

    public FlingScroller(Context context, Interpolator interpolator,
        boolean flywheel) {
        this.interpolator = interpolator;
        // Density times 160, e.g. 320 at density 2.0; every deceleration value scales with it.
        physicalCoeff =
            context.getResources().getDisplayMetrics().density
                * 160.0f;
        deceleration = computeDeceleration(ViewConfiguration.getScrollFriction());
    }

    public final void setFriction(float friction) {
        deceleration = computeDeceleration(friction);
    }

    private float computeDeceleration(float friction) {
        return physicalCoeff * 386.0878f * friction;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final int getDuration() {
        return duration;
    }

    public final int getCurrX() {
        return currX;
    }

    public final int getCurrY() {
        return currY;
    }

    /**
     * Subtracts deceleration times elapsed milliseconds divided by 2000; elapsed comes from
     * timePassed, so it keeps growing after the scroll ends.
     */
    public float getCurrVelocity() {
        return startVelocity - deceleration * timePassed() / 2000.0f;
    }

    public final int getStartX() {
        return startX;
    }

    public final int getStartY() {
        return startY;
    }

    public final int getFinalX() {
        return finalX;
    }

    public final int getFinalY() {
        return finalY;
    }

    /**
     * Returns false only when already finished; the call that reaches the duration snaps to the
     * final position, sets finished and still returns true, so the caller draws that last frame.
     */
    public boolean computeScrollOffset() {

        if (finished) {
            return false;
        } else {

            int elapsed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
            if (elapsed < duration) {
                switch (mode) {

                case MODE_LINEAR:
                    // In linear mode the position follows the interpolator, or elapsed time when
                    // none is set, and is not clamped to min/max.
                    float progress = elapsed * durationReciprocal;
                    if (interpolator == null) {
                        progress *= VISCOUS_NORMALIZE_FACTOR;
                    } else {
                        progress = interpolator.getInterpolation(progress);
                    }
                    // Example: duration 3000, elapsed 1500 and a linear interpolator give progress
                    // 0.5, so dx 200 puts currX at startX + 100.
                    currX = startX + Math.round(deltaX * progress);
                    currY = startY + Math.round(progress * deltaY);
                    break;

                case MODE_SPLINE:
                    // Linear interpolation between neighbouring samples
                    float p = (float) elapsed / duration;
                    // Example: elapsed 1234 of 3000 gives p ≈ 0.411, index 41, and x blends
                    // samples 41 and 42 by about 0.11; since elapsed < duration here, index + 1
                    // stays within the table.
                    int index = (int) (SPLINE_SAMPLE_COUNT * p);
                    float t_inf = (float) index / SPLINE_SAMPLE_COUNT;
                    float t_sup = (float) (index + 1) / SPLINE_SAMPLE_COUNT;
                    float d_inf = SPLINE_POSITION[index];
                    float d_sup = SPLINE_POSITION[index + 1];
                    float x = d_inf + (p - t_inf) / (t_sup - t_inf) * (d_sup - d_inf);
                    currX = startX + Math.round((finalX - startX) * x);
                    currX = Math.min(currX, maxX);
                    currX = Math.max(currX, minX);
                    currY = startY + Math.round(x * (finalY - startY));
                    currY = Math.min(currY, maxY);
                    currY = Math.max(currY, minY);
                    if (currX == finalX && currY == finalY) {
                        finished = true;
                    }
                    break;

                }

            } else {
                currX = finalX;
                currY = finalY;
                finished = true;
            }
            return true;
        }
    }

    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
    }

    /**
     * A duration of 0 makes the first computeScrollOffset jump straight to the final position,
     * because elapsed is never below it.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mode = MODE_LINEAR;
        finished = false;
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        finalX = startX + dx;
        finalY = startY + dy;
        deltaX = dx;
        deltaY = dy;
        durationReciprocal = 1.0f / (float) this.duration;
    }

    /**
     * startTime and duration are left as they are; the next computeScrollOffset returns false.
     */
    public void abortAnimation() {
        currX = finalX;
        currY = finalY;
        finished = true;
    }

    /**
     * The new duration counts from the original start time: 1000 ms in with extend 500 gives 1500,
     * i.e. 500 ms more from now.
     */
    public void extendDuration(int extend) {
        duration = timePassed() + extend;
        durationReciprocal = 1.0f / duration;
        finished = false;
    }

    public int timePassed() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
    }

    /**
     * startTime and startX stay, so the remaining progress applies to the new delta; clearing
     * finished resumes a scroll that had ended.
     */
    public void setFinalX(int newX) {
        finalX = newX;
        deltaX = (float) (finalX - startX);
        finished = false;
    }

    public void setFinalY(int newY) {
        finalY = newY;
        deltaY = (float) (finalY - startY);
        finished = false;
    }

    /**
     * Both axes must match; a zero velocity matches only a zero delta on that axis, and a finished
     * scroll never matches.
     */
    public boolean isScrollingInDirection(float xvel, float yvel) {
        return !finished
            && Math.signum(xvel) == Math.signum(finalX - startX)
            && Math.signum(yvel) == Math.signum(finalY - startY);
    }
}
