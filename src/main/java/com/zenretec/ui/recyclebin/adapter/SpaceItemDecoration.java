/*
 * Spaces RecyclerView items by giving each one fixed left, right and bottom offsets, and a top
 * offset to every item except those in the first row. For a grid, the first row is the first
 * span-count positions; for a vertical list it is position 0; horizontal lists get no top offset.
 */
package com.zenretec.ui.recyclebin.adapter;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int top;
    private int bottom;
    private int left;
    private int right;

    public SpaceItemDecoration(int left, int right, int top, int bottom) {
        this. left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The base call resets outRect to zero, so top starts at 0 for first-row items instead of
        // keeping a value from an earlier call.
        super.getItemOffsets(outRect, view, parent, state);

        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so the grid check must come first or
        // grids would take the list branch. Example: with 3 spans, positions 0 to 2 get no top
        // gap, and positions from 3 onward do.
        if (layoutManager instanceof GridLayoutManager) {
            int columnCount = ((GridLayoutManager) layoutManager).getSpanCount();
            if (parent.getChildPosition(view) >= columnCount) {
                outRect.top = top;
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            if (manager.getOrientation() == LinearLayoutManager.VERTICAL) {
                if (parent.getChildPosition(view) != 0) {
                    outRect.top = top;
                }
            }
        }
    }
}
