/*
 * A GridView that shows all its rows at full height without scrolling itself, with an optional
 * callback for taps that land where there is no item.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class NoSlidingGridView extends GridView {

  private OnTouchBlankPositionListener onTouchBlankPositionListener;

  public NoSlidingGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public NoSlidingGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NoSlidingGridView(Context context) {
    super(context);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Move events never reach the grid or its children, which stops scrolling; down and up events
    // still pass, so taps keep working.
    if (ev.getAction() == MotionEvent.ACTION_MOVE) {
      return true;
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // A MeasureSpec keeps its mode in the top two bits, so the largest size it can hold is the max
    // value shifted right by two. AT_MOST with that size lets the grid grow to its full content
    // height.
    int expandSpec =
        View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }

  public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
    onTouchBlankPositionListener = listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (onTouchBlankPositionListener != null) {
      if (!isEnabled()) {
        // A disabled view that is clickable still consumes the touch
        // events, it just doesn't respond to them.
        return isClickable() || isLongClickable();
      }
      // Only an up event at a point that no item covers reaches the callback. Every other event,
      // and a false result from the callback, falls through to GridView.
      if (event.getActionMasked() == MotionEvent.ACTION_UP) {
        if (pointToPosition((int) event.getX(), (int) event.getY()) == AdapterView.INVALID_POSITION) {
          return onTouchBlankPositionListener.onTouchBlankPosition();
        }
      }
    }
    return super.onTouchEvent(event);
  }

  public interface OnTouchBlankPositionListener {

    /**
     * 用户在该控件的空白位置触屏后触发
     *
     * @return true: 消费该触屏事件，同时 onItemClick将不再被调用 false：恢复常规处理流程（事件继续向下传递）
     */
    boolean onTouchBlankPosition();
  }
}
