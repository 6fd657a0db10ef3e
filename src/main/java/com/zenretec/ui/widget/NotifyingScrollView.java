package com.zenretec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NotifyingScrollView extends ScrollView {

  private OnScrollChangedListener scrollListener;

  public NotifyingScrollView(Context context) {
    super(context);
  }

  public NotifyingScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NotifyingScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    // Called after ScrollView has updated its position, so the listener sees the new values. Only
    // one listener is kept; setting another replaces it, and null stops notifications.
    if (scrollListener != null) {
      scrollListener.onScrollChanged(this, l, t, oldl, oldt);
    }
  }

  public void setOnScrollChangedListener(final OnScrollChangedListener listener) {
    scrollListener = listener;
  }

  /**
   * Interface definition for a callback to be invoked when the scroll X or Y positions of this view
   * change.
   */
  public interface OnScrollChangedListener {

    /**
     * Called when the scroll position of {@code view} changes.
     *
     * @param view The view whose scroll position changed.
     * @param scrollX Current horizontal scroll origin.
     * @param scrollY Current vertical scroll origin.
     * @param oldScrollX Previous horizontal scroll origin.
     * @param oldScrollY Previous vertical scroll origin.
     */
    void onScrollChanged(final ScrollView view, final int scrollX, final int scrollY,
        final int oldScrollX, final int oldScrollY);
  }
}
