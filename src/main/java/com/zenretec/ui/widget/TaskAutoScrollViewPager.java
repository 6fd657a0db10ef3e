package com.zenretec.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * ViewPager that scrolls its pages automatically. Call startAutoScroll() to start scrolling,
 * stopAutoScroll() to stop it.
 */
public class TaskAutoScrollViewPager extends ViewPager {

  /**
   * default auto scroll time in milliseconds
   */
  public static final int DEFAULT_INTERVAL = 1500;

  /**
   * Left direction
   */
  public static final int DIRECTION_LEFT = 0;

  /**
   * Right direction
   */
  public static final int DIRECTION_RIGHT = 1;

  /**
   * no border action when scrolled to the first or last one
   */
  public static final int BORDER_MODE_NONE = 0;

  /**
   * jump to the page at the other end when sliding past the first or last one
   */
  public static final int BORDER_MODE_SELF = 1;

  /**
   * let the parent handle the slide when scrolled to the first or last one
   */
  public static final int BORDER_MODE_PARENT = 2;

  /**
   * default left-right slide border mode
   */
  public static final int DEFAULT_BORDER_MODE = BORDER_MODE_NONE;

  private long interval = DEFAULT_INTERVAL;

  private int direction = DIRECTION_RIGHT;

  private boolean cycle = true;

  private boolean stopScrollWhenTouch = true;

  private int slideBorderMode = BORDER_MODE_NONE;

  private boolean borderAnimation = true;

  private double autoScrollDurationFactor = 1.0;

  private double swipeScrollDurationFactor = 1.0;

  private boolean autoScrolling = false;

  private boolean isPausedByTouch = false;

  private int mDownInterceptX;

  private int mDownInterceptY;

  /**
   * Current touch X
   */
  private float mCurrentX = 0.0F;

  /**
   * Touch X at ACTION_DOWN
   */
  private float startX = 0.0F;

  private DurationScroller scroller = null;

  /**
   * Holds the pager only weakly, so a delayed message still waiting in the queue does not keep a
   * detached pager alive.
   */
  private static class ScrollHandler extends Handler {

    private final WeakReference<TaskAutoScrollViewPager> pagerRefe;

    public ScrollHandler(TaskAutoScrollViewPager pager) {
      this.pagerRefe = new WeakReference<>(pager);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // Message 0 is the only auto-scroll tick; stopAutoScroll removes exactly this what value.
        case 0:
          TaskAutoScrollViewPager pager = pagerRefe.get();
          if (pager != null) {
            // The auto factor is applied only for the programmatic page change and then swapped
            // back, so user swipes animate with the swipe factor.
            if (pager.scroller != null) {
              pager.scroller.setScrollDurationFactor(pager.autoScrollDurationFactor);
            }
            pager.scrollToNext();
            if (pager.scroller != null) {
              pager.scroller.setScrollDurationFactor(pager.swipeScrollDurationFactor);
            }
            // Waits for the interval plus the scroller duration, so the next tick is timed from
            // the end of this page animation rather than its start.
            pager.scheduleScroll(pager.interval + (pager.scroller == null ? 0 : pager.scroller.getDuration()));
          }
          break;
        default:
          break;
      }
    }
  }

  private Handler scrollHandler;

  public TaskAutoScrollViewPager(Context context) {
    super(context);
    init();
  }

  public TaskAutoScrollViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * Measures every child with an unbounded height and uses the tallest one as the exact height of this view.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Stays 0 when there are no children, which gives the pager an exact height of 0.
    int height = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // Children get an unbounded height so each reports its natural height; the tallest, e.g.
      // pages of 120 and 200 px, makes the pager exactly 200 px.
      child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      int h = child.getMeasuredHeight();
      if (h > height) {
        height = h;
      }
    }
    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  private void init() {
    scrollHandler = new ScrollHandler(this);
    replaceScroller();
  }

  public boolean isAutoScrolling() {
    return autoScrolling;
  }

  /**
   * start auto scroll, first scroll delay time is {@link #getInterval()}
   */
  public void startAutoScroll() {
    autoScrolling = true;

    // calculate real animation interval time
    long interval = (long) (this.interval + (scroller == null ? 0 : scroller.getDuration()) / autoScrollDurationFactor * swipeScrollDurationFactor);

    // remove old message, start loop
    scheduleScroll(interval);
  }

  /**
   * start auto scroll, first scroll delay time is @param delayTimeInMills
   */
  public void startAutoScrollAfter(int delayTimeInMills) {
    autoScrolling = true;
    scheduleScroll(delayTimeInMills);
  }

  /**
   * stop auto scroll
   */
  public void stopAutoScroll() {
    autoScrolling = false;
    // Only the pending tick is dropped; a page animation already running still finishes.
    scrollHandler.removeMessages(0);
  }

  /**
   * <p>
   * set the factor by which the duration of a swipe animation will be multiplied Passing 0.5 will
   * cause the animation to proceed twice as fast. </p>
   *
   * @param factor the factor by which each swipe animation will be multiplied
   */
  public void setSwipeScrollDurationFactor(double factor) {
    swipeScrollDurationFactor = factor;
  }

  /**
   * <p>
   * set the factor by which the duration of a swipe animation will be multiplied Passing 0.5 will
   * cause the animation to proceed twice as fast. </p>
   *
   * @param factor the factor by which each auto-scroll animation will be multiplied
   */
  public void setAutoScrollDurationFactor(double factor) {
    autoScrollDurationFactor = factor;
  }

  private void scheduleScroll(long delayTimeInMills) {
    // Removing first keeps at most one tick queued, so repeated start calls or the handler's own
    // rescheduling never stack extra loops.
    scrollHandler.removeMessages(0);
    scrollHandler.sendEmptyMessageDelayed(0, delayTimeInMills);
  }

  private void replaceScroller() {
    try {
      // Replaces ViewPager's private mScroller through reflection so animation durations can be
      // scaled, and reuses its static sInterpolator so the motion curve is unchanged. Any failure
      // is only printed and the default scroller is left in place.
      Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
      scrollerField.setAccessible(true);
      Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
      interpolator.setAccessible(true);
      this.scroller = new DurationScroller(this.getContext(), (Interpolator) interpolator.get(null));
      scrollerField.set(this, this.scroller);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * scroll to next anim
   * if cycle is true, it will scroll to first one
   */
  public void scrollToNext() {
    PagerAdapter adapter = getAdapter();
    int currentItem = getCurrentItem();
    if (adapter == null) {
      return;
    }
    int totalCount;
    // Nothing to scroll with no adapter or fewer than two pages.
    if ((totalCount = adapter.getCount()) <= 1) {
      return;
    }

    // Any direction value other than DIRECTION_LEFT moves forward.
    int nextItem = (direction == DIRECTION_LEFT ? --currentItem : ++currentItem);
    if (nextItem < 0) {
      if (cycle) {
        setCurrentItem(totalCount - 1, borderAnimation);
      }
    } else if (nextItem == totalCount) {
      if (cycle) {
        setCurrentItem(0, borderAnimation);
      }
    } else {
      setCurrentItem(nextItem, true);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    int action = MotionEventCompat.getActionMasked(ev);

    if (stopScrollWhenTouch) {
      // A touch pauses auto-scroll only if it was running; the flag lets ACTION_UP resume it
      // without restarting a pager that was stopped on purpose.
      if ((action == MotionEvent.ACTION_DOWN) && autoScrolling) {
        isPausedByTouch = true;
        stopAutoScroll();
      } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isPausedByTouch) {
        isPausedByTouch = false;
        startAutoScroll();
      }
    }

    //Solving the conflict of ViewPager in left and right sliding or collapse.
    if (slideBorderMode == BORDER_MODE_PARENT || slideBorderMode == BORDER_MODE_SELF) {
      mCurrentX = ev.getX();
      if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        // startX is only set on ACTION_DOWN; move and up events compare against it to get the drag
        // direction.
        startX = mCurrentX;
      }
      int currentItem = getCurrentItem();
      PagerAdapter adapter = getAdapter();
      int pageCount = adapter == null ? 0 : adapter.getCount();
      boolean currentItmeIsLast = (currentItem == pageCount - 1);
      boolean slideLeftToRight = startX <= mCurrentX;
      boolean currentItemIsFirst = (currentItem == 0);
      boolean slideRightToLeft = startX >= mCurrentX;
      // Equal positions count as both directions, so a touch that has not moved yet already
      // matches at the first or last page.
      if ((currentItemIsFirst && slideLeftToRight)
          || (currentItmeIsLast && slideRightToLeft)) {
        if (slideBorderMode == BORDER_MODE_PARENT) {
          getParent().requestDisallowInterceptTouchEvent(false);
        } else {
          if (pageCount > 1 && startX != mCurrentX) {
            // Jumps to the mirrored page: with 5 pages, page 0 goes to 4 and page 4 goes to 0.
            setCurrentItem(pageCount - currentItem - 1, borderAnimation);
          }
          getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returns early, so the vertical-gesture handling below does not run for border gestures.
        return super.dispatchTouchEvent(ev);
      }
    }
    // Let the parent intercept when the gesture is mostly vertical
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        mDownInterceptX = (int) ev.getX();
        mDownInterceptY = (int) ev.getY();
        // The pager keeps the gesture by default; the parent gets it back only once the drag turns
        // out mostly vertical, and ties stay with the pager.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        break;
      case MotionEvent.ACTION_MOVE:
        int moveX = (int) ev.getX();
        int moveY = (int) ev.getY();
        int diffX = Math.abs(moveX - mDownInterceptX);
        int diffy = Math.abs(moveY - mDownInterceptY);
        if (diffy > diffX) {
          this.getParent().requestDisallowInterceptTouchEvent(false);
        }
        break;
    }

    return super.dispatchTouchEvent(ev);
  }

  /**
   * get auto scroll time in milliseconds, default is {@link #DEFAULT_INTERVAL}
   *
   * @return the interval
   */
  public long getInterval() {
    return interval;
  }

  /**
   * set auto scroll time in milliseconds, default is {@link #DEFAULT_INTERVAL}
   *
   * @param interval the interval to set
   */
  public void setInterval(long interval) {
    this.interval = interval;
  }

  /**
   * get auto scroll direction
   *
   * @return {@link #DIRECTION_LEFT} or {@link #DIRECTION_RIGHT}, default is {@link #DIRECTION_RIGHT}
   */
  public int getDirection() {
    // Normalises any stored value other than DIRECTION_LEFT to DIRECTION_RIGHT; setDirection
    // stores the raw value.
    return (direction == DIRECTION_LEFT ? DIRECTION_LEFT : DIRECTION_RIGHT);
  }

  /**
   * set auto scroll direction
   *
   * @param direction {@link #DIRECTION_LEFT} or {@link #DIRECTION_RIGHT}, default is {@link #DIRECTION_RIGHT}
   */
  public void setDirection(int direction) {
    this.direction = direction;
  }

  /**
   * whether automatic cycle when auto scroll reaching the last or first anim
   */
  public boolean isCycle() {
    return cycle;
  }

  /**
   * set whether automatic cycle when auto scroll reaching the last or first anim
   */
  public void setCycle(boolean cycle) {
    this.cycle = cycle;
  }

  /**
   * whether stop auto scroll when touching, default is true
   *
   * @return the stopScrollWhenTouch
   */
  public boolean isStopScrollWhenTouch() {
    return stopScrollWhenTouch;
  }

  /**
   * set whether stop auto scroll when touching, default is true
   */
  public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
    this.stopScrollWhenTouch = stopScrollWhenTouch;
  }

  /**
   * get action when slide to parent, default is {@link #BORDER_MODE_NONE}
   *
   * @return the slideBorderMode
   */
  public int getSlideBorderMode() {
    return slideBorderMode;
  }

  /**
   * set action when slide to parent, default is {@link #BORDER_MODE_NONE}
   *
   * @param slideBorderMode {@link #BORDER_MODE_NONE} , {@link #BORDER_MODE_PARENT} or
   * {@link #BORDER_MODE_SELF}
   */
  public void setSlideBorderMode(int slideBorderMode) {
    this.slideBorderMode = slideBorderMode;
  }

  /**
   * whether show border animation when slide to first or last, default is true
   *
   * @return the isBorderAnimation
   */
  public boolean isBorderAnimation() {
    return borderAnimation;
  }

  /**
   * set whether show border animation when slide to first or last, default is true
   */
  public void setBorderAnimation(boolean isBorderAnimation) {
    this.borderAnimation = isBorderAnimation;
  }
}
