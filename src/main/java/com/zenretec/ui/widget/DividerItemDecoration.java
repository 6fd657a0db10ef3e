/*
 * Reserves a gap after each RecyclerView item and paints a divider drawable into it, using either
 * the theme's list divider or a given drawable resource. getItemOffsets and onDrawOver read the
 * same divider and orientation fields. A vertical list gets a gap of the drawable's intrinsic
 * height below each row, and a horizontal list gets a gap of its intrinsic width to the right.
 * When the adapter is a TencentRecyclerViewAdapter, items whose data is a SelectionState get no
 * gap, and in vertical mode no line is drawn under them.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytaro.SelectionState;
import com.zenretec.ui.dumpclean.tencent.view.TencentRecyclerViewAdapter;

public class DividerItemDecoration extends RecyclerView.ItemDecoration
{

    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    /**
     * Only one attribute is requested, so index 0 of the styled array is
     * android.R.attr.listDivider.
     */
    private static final int[] ATTRS = new int[]{ android.R.attr.listDivider };

    private Drawable divider;

    private int orientation;

    public DividerItemDecoration(Context context)
    {
        // The theme's divider is read once and the TypedArray is recycled straight away. Both
        // constructors default to a vertical list.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        orientation = VERTICAL;
    }

    public DividerItemDecoration(Context context,int resId){
        // The divider is used without a null check by getItemOffsets and both draw helpers, so
        // resId must name a drawable.
        divider = ContextCompat.getDrawable(context,resId);
        orientation = VERTICAL;
    }

    /**
     * Nothing is invalidated here, so the new drawable shows only on the next layout and draw
     * pass.
     */
    public void setDivider(Context context,int iconResId){
        divider = ContextCompat.getDrawable(context,iconResId);
    }

    @Override public void getItemOffsets(Rect outRect,View view,RecyclerView parent,RecyclerView.State state)
    {
        super.getItemOffsets(outRect,view,parent,state);
        if(outRect == null || parent == null){
            return;
        }
        // The adapter position is used only to look up the row's data item.
        final int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if(adapter instanceof TencentRecyclerViewAdapter){
            Object object = ((TencentRecyclerViewAdapter) adapter).getItem(position);
            // A SelectionState row gets zero insets, so no space is left for a divider after it.
            if(object instanceof SelectionState){
                outRect.set(0,0,0,0);
                return;
            }
        }
        // Vertical lists reserve the divider's intrinsic height below each item. Horizontal lists
        // reserve the divider's intrinsic width to the right.
        if(orientation == VERTICAL){
            outRect.set(0,0,0,divider.getIntrinsicHeight());
        }else{
            outRect.set(0,0,divider.getIntrinsicWidth(),0);
        }
    }

    /**
     * Left empty, so the deprecated per-position overload adds nothing. Offsets come only from the
     * four-argument overload above.
     */
    @Override
    public void getItemOffsets(Rect outRect,int itemPosition,RecyclerView parent)
    {

    }

    /**
     * Returns this so calls can be chained. Both offsets and drawing read the stored value on
     * their next pass.
     */
    public DividerItemDecoration setOrientation(int orientation)
    {
        if(orientation != HORIZONTAL && orientation != VERTICAL){
            this.orientation = VERTICAL;
        }
        this.orientation = orientation;
        return this;
    }

    /**
     * Drawing in onDrawOver puts the divider on top of the item views. A VERTICAL list gets
     * horizontal lines between rows, and a HORIZONTAL list gets vertical lines between columns.
     */
    @Override public void onDrawOver(Canvas c,RecyclerView parent,RecyclerView.State state)
    {
        if(orientation == VERTICAL){
            drawHorizontalDivider(c,parent);
        }else{
            drawVerticalDivider(c,parent);
        }
    }

    private void drawVerticalDivider(Canvas canvas,RecyclerView parent)
    {
        if(parent == null){
            return;
        }
        // Each line spans the parent's padded height. It starts at the child's right edge plus its
        // right margin. Example: right 200, margin 8, intrinsic width 2 gives x from 208 to 210.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for(int i = 0;i < childCount;i++){
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left,top,right,bottom);
            divider.draw(canvas);
        }
    }

    private void drawHorizontalDivider(Canvas canvas,RecyclerView parent)
    {
        if(parent == null){
            return;
        }
        // Each line spans the parent's padded width. top is the child's bottom plus its bottom
        // margin. Example: bottom 120, margin 0, intrinsic height 1 gives y from 120 to 121.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for(int i = 0;i < childCount;i++){
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final RecyclerView.Adapter adapter = parent.getAdapter();
            final int position = parent.getChildAdapterPosition(child);
            // Rows with no adapter position, and SelectionState rows, are skipped. This matches
            // the zero insets that getItemOffsets gives them.
            if(adapter instanceof TencentRecyclerViewAdapter && position != RecyclerView.NO_POSITION
                    && ((TencentRecyclerViewAdapter) adapter).getItem(position) instanceof SelectionState){
                continue;
            }

            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left,top,right,bottom);
            divider.draw(canvas);
        }
    }
}
