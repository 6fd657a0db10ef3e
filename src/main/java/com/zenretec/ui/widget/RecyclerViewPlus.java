/*
 * Keeps an empty view and an optional listener in step with an adapter's content. An observer
 * registered on the current adapter calls checkEmpty on changes, inserts and removals; setting the
 * adapter, the empty view or the listener also checks at once. For a HeaderFooterItemAdapter only
 * content rows are counted, so a header alone still counts as empty. That adapter shifts positions
 * by one when a header factory is set and hands subclasses content positions only.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView that shows an empty view while its adapter has no content rows and reports each
 * change between empty and not empty. Its HeaderFooterItemAdapter puts an optional header row
 * above the content rows.
 */
public class RecyclerViewPlus extends RecyclerView {
    private View emptyView;
    private OnDataChangeListener onDataChangeListener;

    /**
     * Only these three events are watched; range changes and moves keep the row count as it is.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public RecyclerViewPlus(Context context) {
        super(context);
    }

    public RecyclerViewPlus(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewPlus(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            // The observer is taken off the old adapter first, so its later changes no longer
            // touch the empty view.
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Checked right away, so the empty view matches the new adapter before any change event
        // comes.
        checkEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.onDataChangeListener = listener;
        checkEmpty();
    }

    private void checkEmpty() {
        Adapter adapter = getAdapter();
        // With no adapter, nothing happens: the empty view keeps its visibility and the listener
        // is not called.
        if (adapter == null) {
            return;
        }
        // The header is left out: with a header and no content rows, count is 0 and the view is
        // empty.
        int count = adapter instanceof HeaderFooterItemAdapter
                ? ((HeaderFooterItemAdapter) adapter).getContentItemCount()
                : adapter.getItemCount();
        boolean isEmpty = count == 0;
        if (emptyView != null) {
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
        if (onDataChangeListener != null) {
            // Called on every check, not only when emptiness flips, so listeners may get the same
            // value twice.
            onDataChangeListener.onDataChange(isEmpty);
        }
    }

    public interface OnDataChangeListener {
        void onDataChange(boolean isEmpty);
    }

    /**
     * Adapter with an optional header row at position 0; subclasses deal only with content rows,
     * numbered from 0.
     */
    public static abstract class HeaderFooterItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Kept apart from content view types; getContentItemViewType must not return this value or
         * the row would be built as a header.
         */
        private static final int TYPE_HEADER = Integer.MIN_VALUE;

        private HeaderViewFactory headerViewFactory;

        public abstract int getContentItemCount();

        public abstract ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

        /**
         * By default this just calls bindContentViewHolder, so a subclass can override either one.
         */
        protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
            bindContentViewHolder(holder, position);
        }

        protected void bindContentViewHolder(ContentViewHolder holder, int position) {
        }

        protected int getContentItemViewType(int position) {
            return 0;
        }

        public void setHeaderViewFactory(HeaderViewFactory factory) {
            this.headerViewFactory = factory;
            notifyDataSetChanged();
        }

        private int getHeaderCount() {
            // A header exists exactly when a factory is set, so positions shift by 0 or 1.
            return headerViewFactory == null ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return getHeaderCount() + getContentItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // With a header, position 0 is the header and position 3 maps to content position 2.
            if (position < getHeaderCount()) {
                return TYPE_HEADER;
            }
            return getContentItemViewType(position - getHeaderCount());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                View header = headerViewFactory.createHeaderView(parent);
                // The factory may hand back a view that still has a parent, and a view can have
                // only one, so it is detached before being wrapped.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                return new HeaderViewHolder(header);
            }
            ContentViewHolder holder = onCreateContentViewHolder(parent, viewType);
            // Unknown view types get an empty row instead of a null holder.
            return holder != null ? holder : new ContentViewHolder(new View(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header holders are not bound; content positions are shifted back by the header
            // count.
            if (holder instanceof ContentViewHolder) {
                onBindContentViewHolder((ContentViewHolder) holder, position - getHeaderCount());
            }
        }

        /**
         * Makes the header view. Subclasses override createHeaderView or createView.
         */
        public static abstract class HeaderViewFactory {
            /**
             * By default this calls createView, which returns null, so a subclass overrides one of
             * the two.
             */
            protected View createHeaderView(ViewGroup parent) {
                return createView(parent);
            }

            protected View createView(ViewGroup parent) {
                return null;
            }
        }

        public static class ContentViewHolder extends RecyclerView.ViewHolder {
            public ContentViewHolder(View itemView) {
                super(itemView);
            }
        }

        private static class HeaderViewHolder extends RecyclerView.ViewHolder {
            HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
