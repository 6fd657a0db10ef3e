/*
 * Renders permission rows from DialogOptions in a RecyclerViewPlus that supports headers and
 * footers. Each item's position field picks the view type: 1 gives an authority row with a title,
 * a message and an authorize button, and 2 gives a group heading. The adapter keeps its own list,
 * which setItems replaces as a whole. Button clicks go to the listener passed to the constructor,
 * with the row's DialogOptions attached as the button tag.
 */
package com.zenretec.ui.settings.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytaro.DialogOptions;
import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

public class AuthoritySettingsAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    /**
     * Holds its own copy: setItems copies entries in, so later changes to the caller's list are
     * not seen until setItems is called again.
     */
    private final List<DialogOptions> items = new ArrayList<>();
    private View.OnClickListener clickListener;

    AuthoritySettingsAdapter(View.OnClickListener listener) {
        clickListener = listener;
    }

    void setItems(List<DialogOptions> items) {
        // A null list leaves the current rows as they are, while an empty list clears them.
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
            // The item's position field is used as the view type, not as an index.
            return items.get(position).position;
        }
        // Positions past the end of the list fall back to the base adapter's type.
        return super.getContentItemViewType(position);
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the tracked app context rather than the parent's context.
        Context context = AppActivityTracker.getContext();
        ContentViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 1) {
            holder = new AuthoritySettingsItemViewHolder(inflater.inflate(R.layout.authority_list_item,
                    parent, false));
        } else if (viewType == 2) {
            holder = new SettingsGroupItemViewHolder(inflater.inflate(R.layout.clean_notification_group_item,
                    parent, false));
        }
        return holder;
    }

    @Override
    protected void bindContentViewHolder(ContentViewHolder holder, int position) {
        if (holder instanceof AuthoritySettingsItemViewHolder) {
            bindAuthorityItem((AuthoritySettingsItemViewHolder) holder, position);
        } else if (holder instanceof SettingsGroupItemViewHolder) {
            bindGroupItem((SettingsGroupItemViewHolder) holder, position);
        }
    }

    private void bindGroupItem(SettingsGroupItemViewHolder holder, int position) {
        DialogOptions item = items.get(position);
        if (item == null) {
            return;
        }
        holder.titleView.setText(item.titleRes);
    }

    private void bindAuthorityItem(AuthoritySettingsItemViewHolder holder, int position) {
        DialogOptions item = items.get(position);
        if (item == null) {
            return;
        }
        holder.titleView.setText(item.titleRes);
        holder.contentView.setText(item.messageRes);
        holder.authorizeButton.setText(item.buttonRes);
        // The item's cancelable flag decides whether the authorize button can be pressed.
        holder.authorizeButton.setEnabled(item.cancelable);
        // Hides the divider under the last row only. With 3 items, position 2 hides it and
        // positions 0 and 1 show it.
        holder.dividerView.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);

        if (clickListener != null) {
            // The tag carries the item itself, so AuthoritySettingsFragment.onClick can read its
            // style to tell the rows apart.
            holder.authorizeButton.setTag(item);
            holder.authorizeButton.setOnClickListener(clickListener);
        }
    }
}
