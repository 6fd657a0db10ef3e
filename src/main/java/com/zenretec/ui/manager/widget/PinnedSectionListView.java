/*
 * Draws a copy of the current section header over the top of the list. Each constructor installs
 * an internal scroll listener, and the public setter only stores a delegate. Every scroll
 * therefore reaches the caller's listener and also recomputes which header to pin. setAdapter
 * drops the cached header, and dispatchDraw paints it after the children, shifted by pinnedOffset.
 */
package com.zenretec.ui.manager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the section header of the first visible row pinned at its top while the
 * list scrolls; the next header pushes it up. Sections are the rows whose view type the adapter
 * reports as pinned.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Adapter of a PinnedSectionListView: tells which view types are section headers.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * The caller's listener; setOnScrollListener stores it here instead of replacing the internal
     * one.
     */
    private OnScrollListener delegate;
    private View pinnedView;
    private int pinnedPosition = -1;
    /**
     * Vertical shift of the pinned header, zero or negative; it is set while the next header
     * pushes the pinned one up.
     */
    private int pinnedOffset;

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegate != null) {
                delegate.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (delegate != null) {
                delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedView(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        // super is called directly so the overridden setter does not store the internal listener
        // as the delegate.
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        delegate = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The cached header came from the old adapter, so it is dropped; the next scroll builds a
        // new one.
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        // Positions out of range, and adapters without the pinned interface, count as not pinned,
        // so the loops may step past either end of the list.
        return adapter instanceof PinnedSectionListAdapter && position >= 0 && position < adapter.getCount()
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        int section = -1;
        // Walks back from the first visible row to the nearest header. With headers at 0 and 5 and
        // first visible row 7, the section is 5; with no header at or above that row, nothing is
        // pinned.
        for (int i = firstVisibleItem; i >= 0 && adapter != null; i--) {
            if (isPinned(adapter, i)) {
                section = i;
                break;
            }
        }
        // The header row itself is shown in place while it sits at the very top.
        View first = getChildAt(0);
        // A top at or below the top padding means the header row has not yet scrolled under the
        // top edge.
        if (section < 0 || (section == firstVisibleItem && first != null && first.getTop() >= getPaddingTop())) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        // A new header view is built only when the section changes. getView with no convertView
        // gives a detached view, which is measured to the list's inner width with free height and
        // laid out at 0,0 so it can be drawn by hand.
        if (section != pinnedPosition || pinnedView == null) {
            View view = adapter.getView(section, null, this);
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            pinnedView = view;
            pinnedPosition = section;
        }
        // The next header pushes the pinned one up as it arrives.
        pinnedOffset = 0;
        // Only the first header below the top row is checked. If its top is within the pinned
        // height, offset = top - height - padding; e.g. height 40, padding 0 and top 25 give -15,
        // drawing the pinned header 15px higher.
        for (int i = 1; i < visibleItemCount; i++) {
            if (isPinned(adapter, firstVisibleItem + i)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < pinnedView.getHeight() + getPaddingTop()) {
                    pinnedOffset = next.getTop() - pinnedView.getHeight() - getPaddingTop();
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            // Moves to the padded top-left plus the offset; the restore keeps the shift from
            // reaching any later drawing.
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
