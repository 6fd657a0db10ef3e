/*
 * Supplies CamouflageCheckListAdapter rows to a RecyclerViewPlus header/footer adapter, one per
 * CamouflageItem, each showing app name, icon and a toggle image whose selected state mirrors the
 * item's selected flag. setItems fills the backing list, updateItem copies a selection onto the
 * row with the same package name, and tapping a toggle flips the item's flag, notifies the
 * registered OnSwitchChangedCallback, then rebinds that row. Rows hold the caller's item objects,
 * so toggles change them in place.
 */
package com.zenretec.ui.lock.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenretec.R;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.LinkedList;
import java.util.List;

public class CamouflageCheckListAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    private Context context;
    /**
     * Stays null until the first non-null setItems; count and bind treat null as empty.
     */
    private List<CamouflageItem> items;
    private OnSwitchChangedCallback switchListener;

    public CamouflageCheckListAdapter(Context cxt) {
        context = cxt;
    }

    /**
     * A null argument changes nothing; clear only matters once the list exists, and clear=false
     * appends, so repeated calls can add duplicate rows.
     */
    public void setItems(List<CamouflageItem> items, boolean clear) {
        if (items == null) {
            return;
        }
        if (this.items == null) {
            this.items = new LinkedList<>();
        } else if (clear) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void updateItem(CamouflageItem item) {
        if (item == null || items == null) {
            return;
        }
        // TextUtils.equals makes two null package names match; only the first match is updated,
        // and only its selected flag is copied.
        for (int i = 0; i < items.size(); i++) {
            CamouflageItem src = items.get(i);
            if (src != null) {
                if (TextUtils.equals(src.packageName, item.packageName)) {
                    src.selected = item.selected;
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public int getContentItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        if (items == null) {
            return;
        }
        CamouflageItem item = items.get(position);
        if (item == null) {
            return;
        }
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.titleView.setText(item.appName);
        itemHolder.switchView.setSelected(item.selected);
        itemHolder.iconView.setImageURI(item.iconUri);
        // A fresh listener is set on every bind, capturing this item and position, so a recycled
        // holder always acts on its current row.
        itemHolder.switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the callback, so the callback sees the new state;
                // notifyItemChanged then rebinds the toggle image.
                item.selected = !item.selected;
                if (switchListener != null) {
                    switchListener.onSwitch(item.selected,
                            position,
                            item,
                            CamouflageCheckListAdapter.this);
                }
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_camouflage_check_list, parent, false);
        return new ItemViewHolder(view);
    }

    public void setOnSwitchChangedCallback(OnSwitchChangedCallback callback) {
        switchListener = callback;
    }

    /**
     * Looks up its views once per holder, using the ids in item_camouflage_check_list.
     */
    private static class ItemViewHolder extends ContentViewHolder {

        private SimpleDraweeView iconView;
        private ImageView switchView;
        private TextView titleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            switchView = (ImageView) itemView.findViewById(R.id.func_switcher);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }

    public interface OnSwitchChangedCallback {
        void onSwitch(boolean state,
                      int position,
                      CamouflageItem item,
                      CamouflageCheckListAdapter adapter);
    }
}
