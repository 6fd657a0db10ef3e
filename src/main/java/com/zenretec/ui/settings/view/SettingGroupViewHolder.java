/*
 * Holds the title view of a settings group header row, looked up once at creation so binding needs
 * no lookup.
 */
package com.zenretec.ui.settings.view;

import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.widget.RecyclerViewPlus;

/**
 * Group header row (settings_group_item).
 */
public class SettingGroupViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    public TextView title;

    public SettingGroupViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
    }
}
