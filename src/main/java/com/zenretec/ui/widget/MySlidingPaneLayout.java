/*
 * Keeps a closed sliding pane from taking horizontal swipes that a child view can scroll, unless
 * the swipe starts within the system edge slop of the view's left edge.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MySlidingPaneLayout extends SlidingPaneLayout {

  private float downX;
  private float downY;
  private float edgeSlop;

  /**
   * Each constructor chains to the three-argument one, so initEdgeSlop runs again at each level
   * and produces the same value.
   */
  public MySlidingPaneLayout(Context context) {
    this(context, null);
    initEdgeSlop(context);
  }

  public MySlidingPaneLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    initEdgeSlop(context);
  }

  public MySlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initEdgeSlop(context);
  }

  private void initEdgeSlop(Context context) {
    ViewConfiguration configuration = ViewConfiguration.get(context);
    edgeSlop = configuration.getScaledEdgeSlop();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    switch (MotionEventCompat.getActionMasked(ev)) {
      case MotionEvent.ACTION_DOWN:
        downX = ev.getX();
        downY = ev.getY();
        break;
      case MotionEvent.ACTION_MOVE:
        float moveX = ev.getX();
        float moveY = ev.getY();
        // Example: if the edge slop were 24 px, a touch that goes down at x=100 over a child that
        // can scroll by moveX - downX is left to the child, while one that goes down at x=10 gets
        // the normal pane handling.
        if (downX > edgeSlop &&
            !isOpen() &&
            canScroll(this, false, Math.round(moveX - downX), Math.round(moveX), Math.round(moveY))) {
          // Giving the parent a cancel copy instead of the move makes it drop the drag it was
          // tracking. The pooled copy is recycled right afterwards.
          MotionEvent cancelEvent = MotionEvent.obtain(ev);
          cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
          boolean intercepted = super.onInterceptTouchEvent(cancelEvent);
          cancelEvent.recycle();
          return intercepted;
        }
        break;
      // 其他的事件保留父类的处理方式
    }
    return super.onInterceptTouchEvent(ev);
  }
}
