/*
 * Holds the views of the about row, looked up once when the holder is created so binding can set
 * them directly.
 */
package com.zenretec.ui.settings.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.widget.RecyclerViewPlus;

/**
 * About row (settings_about_item): title, status icon and a tip.
 */
public class SettingAboutItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    public TextView title;
    public ImageView statusIcon;
    /**
     * Kept as a plain View, so callers use only View methods on it without a cast.
     */
    public View tip;

    public SettingAboutItemViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        statusIcon = (ImageView) itemView.findViewById(R.id.status_icon);
        tip = itemView.findViewById(R.id.tip);
    }
}
