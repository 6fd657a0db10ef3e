/*
 * Drives view height and progress callbacks with ValueAnimators that count from 1 to 100, turned
 * into a factor of 0.01 to 1.0 on every frame. The height helpers write IntEvaluator's result into
 * the view's layout params and request layout. animateHeight starts at once, createHeightAnimator
 * returns an unstarted animator, and animateHeightQuick runs for a fixed 200 ms.
 * createUpdateAnimator pairs the same count with CallbackUpdateListener, which forwards the factor
 * to an UpdateCallBack.
 */
package com.zenretec.ui.dumpclean.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * 动画工具类
 */
public class PropertyAnimationUtils {
    /**
     * 动画进度回调
     */
    public interface UpdateCallBack {
        /**
         * factor runs from 0.01 to 1.0 and is never 0, because the animators start at 1.
         */
        void call(float factor);
    }

    /**
     * 视图动画高度，默认执行900毫秒
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void animateHeight(View view, int startTop, int endTop) {
        animateHeight(view, startTop, endTop, 900);
    }

    /**
     * No listener; each shorter overload ends in the five-argument form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void animateHeight(View view, int startTop, int endTop, long duration) {
        animateHeight(view, startTop, endTop, duration, null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void animateHeight(View view, int startTop, int endTop,
                                     Animator.AnimatorListener listener) {
        animateHeight(view, startTop, endTop, 900, listener);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void animateHeight(final View view, final int startTop, final int endTop,
                                     long duration, Animator.AnimatorListener listener) {
        // Returns without animating when the view is null or has no layout params to write the
        // height into.
        if (view == null || view.getLayoutParams() == null) {
            return;
        }

        // Starting at 1 puts the first frame 1% along: with startTop 0 and endTop 200,
        // IntEvaluator gives 0 + (int)(0.01 * 200) = 2 on the first frame and 200 on the last.
        final ValueAnimator animator = ValueAnimator.ofInt(1, 100);
        view.setPivotX(0.5f);
        view.setPivotY(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            final android.animation.IntEvaluator heightInterpolator =
                    new android.animation.IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                float xFactor = (float) value / 100;
                // Height is written straight into the layout params and relaid out each frame;
                // startTop and endTop are the values IntEvaluator evaluates between.
                view.getLayoutParams().height = heightInterpolator.evaluate(xFactor,
                        startTop, endTop);
                view.requestLayout();
            }
        });

        animator.setDuration(duration).start();
        if (listener != null) {
            animator.addListener(listener);
        }
    }

    /**
     * 创建属性动画
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Animator createHeightAnimator(final View view, final int startTop, final int endTop) {
        // Null is returned instead of an animator here, so callers must check the result before
        // starting it.
        if (view == null || view.getLayoutParams() == null) {
            return null;
        }

        // No duration is set, so the ValueAnimator default applies unless the caller sets one
        // before start.
        final ValueAnimator animator = ValueAnimator.ofInt(1, 100);
        view.setPivotX(0.5f);
        view.setPivotY(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            final android.animation.IntEvaluator heightInterpolator =
                    new android.animation.IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                float xFactor = (float) value / 100;
                view.getLayoutParams().height = heightInterpolator.evaluate(xFactor,
                        startTop, endTop);
                view.requestLayout();
            }
        });
        return animator;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void animateHeightQuick(final View view, final int startTop, final int endTop) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }

        // Unlike animateHeight, this leaves the pivots unchanged and accepts no listener.
        final ValueAnimator animator = ValueAnimator.ofInt(1, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            final android.animation.IntEvaluator heightInterpolator =
                    new android.animation.IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                float xFactor = (float) value / 100;
                view.getLayoutParams().height = heightInterpolator.evaluate(xFactor,
                        startTop, endTop);
                view.requestLayout();
            }
        });
        animator.setDuration(200).start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static ValueAnimator createUpdateAnimator(CallbackUpdateListener callback) {
        // Returned unstarted with the default duration; the caller sets the timing and calls
        // start.
        final ValueAnimator animator = ValueAnimator.ofInt(1, 100);
        animator.addUpdateListener(callback);

        return animator;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class CallbackUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private UpdateCallBack callback;

        public CallbackUpdateListener(UpdateCallBack callback) {
            this.callback = callback;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int value = (Integer) animation.getAnimatedValue();
            // Dividing as a float maps 1..100 to 0.01..1.0; integer division would give 0 until
            // the last frame.
            float xFactor = (float) value / 100;

            callback.call(xFactor);
        }
    }
}
