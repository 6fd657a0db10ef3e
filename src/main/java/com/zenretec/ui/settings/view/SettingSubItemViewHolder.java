/*
 * Holds the title, summary and indicator views of a settings row, found once at creation so
 * binding avoids repeated lookups.
 */
package com.zenretec.ui.settings.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.widget.RecyclerViewPlus;

/**
 * Setting row (settings_common_item): title, summary and a switch or arrow indicator.
 */
public class SettingSubItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    public TextView title;
    public TextView summary;
    public ImageView indicator;

    public SettingSubItemViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        summary = (TextView) itemView.findViewById(R.id.summary);
        // The same ImageView serves for both the switch look and the arrow look.
        indicator = (ImageView) itemView.findViewById(R.id.func_indicator);
    }
}
