/*
 * Holds the views of one authority row, looked up once when the holder is built.
 * AuthoritySettingsAdapter fills them with the title, message, button text and divider visibility.
 */
package com.zenretec.ui.settings.view;

import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.widget.RecyclerViewPlus;

public class AuthoritySettingsItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    public TextView titleView;
    public TextView contentView;
    public TextView authorizeButton;
    public View dividerView;
    public View bottomView;

    public AuthoritySettingsItemViewHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView) itemView.findViewById(R.id.title);
        this.contentView = (TextView) itemView.findViewById(R.id.content);
        // The authorize button is a TextView; the adapter sets its text, enabled state, tag and
        // click listener.
        this.authorizeButton = (TextView) itemView.findViewById(R.id.authorize_btn);
        this.dividerView = itemView.findViewById(R.id.divider);
        this.bottomView = itemView.findViewById(R.id.bottom);
    }
}
