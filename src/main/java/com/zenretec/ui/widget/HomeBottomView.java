/*
 * Lays out tab views side by side in equal-width slots that fill the padded width. setItems
 * creates one view per BottomTabItem, tags it with its index and attaches a shared click handler.
 * It also records each key in itemMap and itemKeys in list order, so position-based calls can map
 * index to key to item. setSelectedItemView deselects the previous item, selects the new one and
 * remembers its tab view so clicks on it are ignored. Other clicks are blocked for 500 ms and
 * forwarded to the OnItemClickListener with key, view and position.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cytaro.BottomTabItem;
import com.cytaro.TabList;
import com.zenretec.R;
import com.zenretec.util.CollectionUtils;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HomeBottomView extends ViewGroup
{

    private static final String TAG = "HomeBottomView";

    private LinkedHashMap<String,BottomTabItem> itemMap;

    private List<String> itemKeys;

    private OnItemClickListener itemClickListener;

    private BottomTabItem selectedItem;

    private View selectedView;

    public HomeBottomView(Context context)
    {
        this(context,null);
    }

    public HomeBottomView(Context context,AttributeSet attrs)
    {
        this(context,attrs,0);
    }

    public HomeBottomView(Context context,AttributeSet attrs,int defStyleAttr)
    {
        super(context,attrs,defStyleAttr);
    }

    @Override protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
    {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int totalHeight = getPaddingTop() + getPaddingBottom();
        int totalWidth = getPaddingLeft() + getPaddingRight();
        final int childCount = getChildCount();
        switch(childCount){
        case 0:
            break;
        default:
            // 子控件平分去除内边距后的宽度
            int maxChildWidth = (maxWidth - totalWidth) / childCount;
            int maxHeight = 0;
            View child;
            MarginLayoutParams layoutParams;
            for(int i = 0;i < childCount;i++){
                child = getChildAt(i);
                layoutParams = (MarginLayoutParams) child.getLayoutParams();
                // The cast holds because the generateLayoutParams overrides below produce
                // BottomLayoutParams. Margins are not added to the measured size.
                child.measure(getChildMeasureSpec(widthMeasureSpec,totalWidth,maxChildWidth),
                              getChildMeasureSpec(heightMeasureSpec,totalHeight,layoutParams.height));
                int height = child.getMeasuredHeight();
                if(maxHeight < height){
                    maxHeight = height;
                }
            }
            // The bar is as tall as its padding plus its tallest child.
            totalHeight += maxHeight;
            break;
        }
        setMeasuredDimension(resolveSize(maxWidth,widthMeasureSpec),
                             resolveSize(totalHeight,heightMeasureSpec));
    }

    @Override protected void onLayout(boolean changed,int l,int t,int r,int b)
    {
        final int childCount = getChildCount();
        int totalWidth = getPaddingLeft() + getPaddingRight();
        int maxWidth = getMeasuredWidth() - totalWidth;
        if(childCount == 0){
            return;
        }
        // The remainder of the integer division is left empty at the right: 1080 / 7 gives 154
        // each and leaves 2 px. Every child is stretched to the full padded height.
        final int childWidth = maxWidth / childCount;
        for(int i = 0;i < childCount;i++){
            View child = getChildAt(i);
            int x = i * childWidth + getPaddingLeft();
            child.layout(x,getPaddingTop(),x + childWidth,getMeasuredHeight() - getPaddingBottom());
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams()
    {
        // These overrides ensure each child carries a MarginLayoutParams, which onMeasure casts
        // to.
        return newDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return newLayoutParams(attrs);
    }

    @Override protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
    {
        return newLayoutParams(p);
    }

    @DebugLog
    public void setItems(TabList<BottomTabItem> list)
    {
        // A null list is ignored. Items are appended to what is already there, so use replaceItems
        // to start over.
        if(list == null){
            return;
        }

        ItemClickListener listener = new ItemClickListener();
        if(itemMap == null){
            itemMap = new LinkedHashMap<>(5);
            itemKeys = new ArrayList<>(5);
        }
        BottomTabItem tabItem;
        View view;
        for(int i = 0;i < list.size();i++){
            tabItem = list.get(i);
            view = tabItem.createView(this);
            // The position tag is read back by ItemClickListener.
            view.setTag(R.id.bottom_position,i);
            view.setOnClickListener(listener);
            tabItem.setSelected(tabItem.isSelected());
            final String key = tabItem.getKey();
            // A repeated key overwrites its map entry but appears twice in itemKeys.
            itemMap.put(key,tabItem);
            itemKeys.add(key);
            addView(view);
        }
    }

    public void replaceItems(TabList<BottomTabItem> list)
    {
        if(list == null){
            return;
        }
        removeAllViews();
        // Nulling the map makes setItems allocate a new map and a new key list.
        itemMap = null;
        setItems(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        itemClickListener = listener;
    }

    public void setSelectedItemView(String key)
    {
        if(selectedItem != null){
            selectedItem.setSelected(false);
            selectedItem = null;
        }
        // An unknown key leaves no item selected.
        BottomTabItem tabItem = itemMap.get(key);
        if(tabItem != null){
            tabItem.setSelected(true);
            selectedItem = tabItem;
            selectedView = selectedItem.getTabView();
        }
    }

    public void setSelectedItemView(int position)
    {
        // Out-of-range positions are ignored.
        if(itemKeys != null && itemKeys.size() > position){
            final String key = itemKeys.get(position);
            setSelectedItemView(key);
        }
    }

    public void performItemClick(int position)
    {
        if(CollectionUtils.isEmpty(itemKeys)){
            return;
        }

        if(CollectionUtils.isEmpty(itemMap)){
            return;
        }

        if(itemMap.size() > position && itemKeys.size() > position){
            final String key = itemKeys.get(position);
            BottomTabItem tabItem = itemMap.get(key);
            if(tabItem == null || tabItem.getTabView() == null){
                return;
            }
            // Going through performClick runs the same ItemClickListener path as a tap, including
            // the selected-view check and the 500 ms block.
            tabItem.getTabView().performClick();
        }
    }

    protected BottomLayoutParams newDefaultLayoutParams()
    {
        return new BottomLayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    }

    public BottomLayoutParams newLayoutParams(AttributeSet attrs)
    {
        return new BottomLayoutParams(getContext(),attrs);
    }

    protected BottomLayoutParams newLayoutParams(ViewGroup.LayoutParams p)
    {
        return new BottomLayoutParams(p);
    }

    public static class BottomLayoutParams extends MarginLayoutParams
    {

        public BottomLayoutParams(Context c,AttributeSet attrs)
        {
            super(c,attrs);
        }

        public BottomLayoutParams(ViewGroup.LayoutParams source)
        {
            super(source);
        }

        public BottomLayoutParams(MarginLayoutParams source)
        {
            super(source);
        }

        public BottomLayoutParams(int width,int height)
        {
            super(width,height);
        }
    }

    public interface OnItemClickListener
    {

        void onClick(final String key,View view,int position);
    }

    public class ItemClickListener implements OnClickListener
    {

        @Override
        public void onClick(final View view)
        {
            // Tapping the already selected tab does nothing.
            if(selectedView == view){
                return;
            }
            // The view is disabled for 500 ms, so rapid repeat taps are dropped.
            view.setClickable(false);
            view.postDelayed(new Runnable(){
                @Override
                public void run()
                {
                    view.setClickable(true);
                }
            },500);
            // The item is read from the view's default tag, which is separate from the position
            // tag set in setItems.
            final BottomTabItem tabItem = (BottomTabItem) view.getTag();
            final String key = tabItem.getKey();
            if(itemClickListener != null){
                itemClickListener.onClick(key,view,(Integer) view.getTag(R.id.bottom_position));
            }

        }
    }
}
