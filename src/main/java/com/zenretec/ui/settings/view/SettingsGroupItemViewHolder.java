/*
 * Holds the title view of the clean_notification_group_item header row, found once at creation so
 * binding needs no lookup.
 */
package com.zenretec.ui.settings.view;

import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.widget.RecyclerViewPlus;

/**
 * Group header row (clean_notification_group_item).
 */
public class SettingsGroupItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    public TextView titleView;

    public SettingsGroupItemViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.title);
    }
}
