/*
 * Renders notification clean settings from ShareOptions, where each item's mode chooses a switch
 * row (1) or a group heading (2). setItems replaces the adapter's own copy of the list. Switch
 * rows show an icon, a title, the file path and a checked state. Clicks go to the listener passed
 * to the constructor, with the row index as the tag. A null item gets the base view type, and a
 * type other than 1 or 2 gets no holder.
 */
package com.zenretec.ui.settings.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytaro.ShareOptions;
import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

public class NotificationCleanSettingsAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    private final List<ShareOptions> items;
    private View.OnClickListener clickListener;

    NotificationCleanSettingsAdapter(View.OnClickListener listener) {
        this.clickListener = listener;
        this.items = new ArrayList<>();
    }

    /**
     * A null list keeps the current rows, while an empty list clears them.
     */
    void setItems(List<ShareOptions> items) {
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    protected int getContentItemViewType(int position) {
        if (position < items.size()) {
            ShareOptions item = items.get(position);
            if (item != null) {
                // The item's mode is used directly as the view type; a null item falls back to the
                // base adapter's type.
                return item.mode;
            }
        }
        return super.getContentItemViewType(position);
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Any exception during inflation is caught, and null is returned, as for an unknown view
        // type.
        try {
            Context context = AppActivityTracker.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            if (viewType == 1) {
                return new NotificationCleanSettingsViewHolder(inflater.inflate(R.layout.clean_notification_list_item,
                        parent, false));
            } else if (viewType == 2) {
                return new SettingsGroupItemViewHolder(inflater.inflate(R.layout.clean_notification_group_item,
                        parent, false));
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void bindContentViewHolder(ContentViewHolder holder, int position) {
        if (holder instanceof NotificationCleanSettingsViewHolder) {
            bindItem((NotificationCleanSettingsViewHolder) holder, position);
        } else if (holder instanceof SettingsGroupItemViewHolder && items.get(position) != null) {
            ((SettingsGroupItemViewHolder) holder).titleView.setText(items.get(position).title);
        }
    }

    private void bindItem(NotificationCleanSettingsViewHolder holder, int position) {
        ShareOptions item = items.get(position);
        if (item == null) {
            return;
        }
        holder.icon.setImageURI(item.imageUri);
        holder.title.setText(item.title);
        holder.content.setText(item.filePath);
        // The switch's selected state shows the item's checked flag.
        holder.switcher.setSelected(item.checked);

        if (clickListener != null) {
            // The tag is the row's position as an Integer, not the item, so the listener has to
            // look the row up in its own copy of the data.
            holder.switcher.setTag(position);
            holder.switcher.setOnClickListener(clickListener);
        }

        // Compared against the content count, so headers and footers do not affect which row is
        // last.
        boolean isLast = position == getContentItemCount() - 1;

        // Dividers appear only between rows: an enabled row that is not last shows one. With 4
        // items, index 3 hides its divider and shows the bottom view instead.
        holder.divider.setVisibility(!isLast && item.enabled ? View.VISIBLE : View.GONE);
        holder.bottom.setVisibility(isLast ? View.VISIBLE : View.GONE);
    }
}
