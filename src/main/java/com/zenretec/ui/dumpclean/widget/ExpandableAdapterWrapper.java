/*
 * Forwards every adapter call to one wrapped adapter, so the list sees the wrapped adapter's
 * groups, children, ids, view types and views unchanged. Observers are registered on the wrapped
 * adapter, which means a change notified there reaches the list directly.
 */
package com.zenretec.ui.dumpclean.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Hands every call of a FloatingGroupExpandableListView on to the wrapped adapter.
 */
public class ExpandableAdapterWrapper extends BaseExpandableListAdapter {
    /**
     * Fixed at construction. Every forwarded method needs it to be non-null.
     */
    private final BaseExpandableListAdapter adapter;

    public ExpandableAdapterWrapper(BaseExpandableListAdapter adapter) {
        this.adapter = adapter;
    }

    public BaseExpandableListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Because observers are added to the wrapped adapter, calling notifyDataSetChanged on this
        // wrapper reaches none of them; notify through getWrappedAdapter() instead.
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getGroupCount() {
        return adapter.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return adapter.getChildrenCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return adapter.getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return adapter.getChild(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are passed through unchanged. The inherited getCombinedGroupId and
        // getCombinedChildId build on these, so stable ids stay stable through the wrapper.
        return adapter.getGroupId(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return adapter.getChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    /**
     * The type counts and types are forwarded so that recycled convertViews are handed back to the
     * wrapped adapter with the same types it created them with.
     */
    @Override
    public int getGroupTypeCount() {
        return adapter.getGroupTypeCount();
    }

    @Override
    public int getGroupType(int groupPosition) {
        return adapter.getGroupType(groupPosition);
    }

    @Override
    public int getChildTypeCount() {
        return adapter.getChildTypeCount();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return adapter.getChildType(groupPosition, childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return adapter.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return adapter.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return adapter.isChildSelectable(groupPosition, childPosition);
    }

    /**
     * Expand and collapse events go back to the wrapped adapter, so any per-group state it keeps
     * stays in step with the list.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        adapter.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        adapter.onGroupCollapsed(groupPosition);
    }
}
