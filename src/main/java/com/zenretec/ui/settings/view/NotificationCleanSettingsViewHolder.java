/*
 * Holds one notification-clean row's views, found once by id when the holder is built, so binding
 * code can set the icon, title, content, switch and dividers without repeated lookups.
 */
package com.zenretec.ui.settings.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenretec.R;
import com.zenretec.ui.widget.RecyclerViewPlus;

public class NotificationCleanSettingsViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder
{
    public TextView title, content;
    public SimpleDraweeView icon;
    public ImageView switcher;
    public View divider;
    public View bottom;

    public NotificationCleanSettingsViewHolder(View itemView)
    {
        super(itemView);

        // A null itemView leaves every field null, so callers must not assume the views exist.
        if (itemView != null)
        {
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);

            switcher = itemView.findViewById(R.id.func_switcher);

            divider = itemView.findViewById(R.id.divider);
            bottom = itemView.findViewById(R.id.bottom);
        }
    }
}
