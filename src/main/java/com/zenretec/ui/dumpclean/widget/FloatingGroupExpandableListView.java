/*
 * An ExpandableListView that adds an overload of setAdapter taking an ExpandableAdapterWrapper.
 */
package com.zenretec.ui.dumpclean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Expandable list for the result pages; its adapter comes wrapped in an ExpandableAdapterWrapper.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

    public FloatingGroupExpandableListView(Context context) {
        super(context);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A wrapper argument selects this overload. The inherited setAdapter(ExpandableListAdapter)
     * still accepts any adapter.
     */
    public void setAdapter(ExpandableAdapterWrapper adapter) {
        super.setAdapter(adapter);
    }
}
