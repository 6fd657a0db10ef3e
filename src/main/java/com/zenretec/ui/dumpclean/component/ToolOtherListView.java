/*
 * Shows CleanItem entries in a three-column RecyclerViewPlus grid, drawn by a MultiTypeAdapter
 * with ToolItemGridViewBinder registered for CleanItem. setItems replaces the contents and addItem
 * appends one entry; both refresh the adapter and make the view visible. setItems with an empty
 * list hides the view.
 */
package com.zenretec.ui.dumpclean.component;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cytaro.CleanItem;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.viewbinder.ToolItemGridViewBinder;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.widget.multitype.MultiTypeAdapter;
import com.zenretec.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ToolOtherListView extends FrameLayout {
    private RecyclerViewPlus recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * setItems and addItem fill this list; when it is empty it is first replaced by a new list
     * that is passed to adapter.setItems.
     */
    private List<CleanItem> items = new ArrayList<>();

    public ToolOtherListView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ToolOtherListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tool_other, null);
        addView(view);
        recyclerView = (RecyclerViewPlus) view.findViewById(R.id.rv_other_list);
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new MultiTypeAdapter();
        adapter.setItems(items);
        // The cast requires an Activity context; any other context throws ClassCastException
        // during construction.
        ToolItemGridViewBinder viewBinder = new ToolItemGridViewBinder((Activity) getContext());
        adapter.register(CleanItem.class, viewBinder);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
    }

    public void setItems(List<CleanItem> items) {
        // A null list is ignored and leaves the grid unchanged.
        if (items == null || adapter == null) {
            return;
        }
        if (CollectionUtils.isEmpty(items)) {
            setVisibility(GONE);
            return;
        }
        // When the current list is empty, a new one is handed to the adapter before filling;
        // otherwise the list is cleared and refilled in place.
        if (CollectionUtils.isNullOrEmpty(this.items)) {
            this.items = new ArrayList<>();
            adapter.setItems(this.items);
        } else {
            this.items.clear();
        }
        // Copies the entries, so later changes to the caller's list do not reach the grid.
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    public void addItem(CleanItem item) {
        if (item == null || adapter == null) {
            return;
        }
        if (CollectionUtils.isNullOrEmpty(items)) {
            items = new ArrayList<>();
            adapter.setItems(items);
        }
        items.add(item);
        adapter.notifyDataSetChanged();
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }
}
