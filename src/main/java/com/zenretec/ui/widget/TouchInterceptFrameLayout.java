/*
 * Lets a parent keep vertical drags but claims horizontal ones. On every event it measures the
 * distance from the last ACTION_DOWN point and toggles the parent's permission to intercept, then
 * dispatches normally.
 */
package com.zenretec.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 横向滑动时禁止父容器拦截触摸事件
 */
public class TouchInterceptFrameLayout extends FrameLayout {
    private float lastY = 0;
    private float downY = 0;
    private float lastX = 0;
    private float downX = 0;

    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_HORIZONTAL = 1;
    public static final int DIRECTION_VERTICAL = 2;
    private int mode = DIRECTION_NONE;

    public TouchInterceptFrameLayout(Context context) {
        super(context);
    }

    public TouchInterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptFrameLayout(Context context, AttributeSet attrs,
        int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TouchInterceptFrameLayout(Context context, AttributeSet attrs,
        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        lastX = ev.getX();
        lastY = ev.getY();

        // The down point is kept across events, so each move is measured from where the gesture
        // began.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX;
            downY = lastY;
        }
        float moveX = Math.abs(lastX - downX);
        float moveY = Math.abs(lastY - downY);
        if (!(downX <= lastX) && !(downX >= lastX)) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.dispatchTouchEvent(ev);
        }
        // Ties, including the down event itself where both distances are 0, go to the horizontal
        // branch. Example: down at (100,100) and now at (130,110) gives 30 ≥ 10, so the parent may
        // not intercept.
        if (moveX < moveY) {
            getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
