/*
 * The constructor flattens every mode's files in the PicScanGroup into one list. The check state
 * lives on the shared JunkItem objects themselves, so the adapter and the group see the same
 * selection. A tap on a check mark flips item.selected and calls the host's listener. The host
 * then reads the selected count and size and passes the deleted items back to removeItems, which
 * shrinks both the list and the group's totals.
 */
package com.zenretec.ui.dumpclean.pic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrevik.libclean.pic.scan.PicScanGroup;
import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.pic.PicsDetailActivity;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * One row per picture of a PicScanGroup (screenshots, WeChat pictures) with its check mark; a tap
 * on the picture opens the full-screen viewer.
 */
public class PicCleanDetailAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    public interface OnItemCheckChangeListener {
        void onCheckChanged();
    }

    private final Context context;
    private final PicScanGroup group;
    /**
     * A flat list across all modes; adapter positions index straight into it.
     */
    private final List<JunkItem> items = new ArrayList<>();
    private OnItemCheckChangeListener checkChangeListener;

    public PicCleanDetailAdapter(Context context, PicScanGroup group) {
        this.context = context;
        this.group = group;
        if (group != null) {
            // Iterates a copy of the modes list and skips null modes, null file lists, and items
            // without a path. Each kept item is reset to unselected, which overwrites any earlier
            // selection on the shared object.
            for (ListDataMode mode : new ArrayList<>(group.getModes())) {
                if (mode != null && mode.getFiles() != null) {
                    for (JunkItem item : mode.getFiles()) {
                        if (item != null && item.path != null) {
                            item.selected = false;
                            items.add(item);
                        }
                    }
                }
            }
        }
    }

    public void setOnItemCheckChangeListener(OnItemCheckChangeListener listener) {
        this.checkChangeListener = listener;
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pic_clean_detail, parent, false));
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        final JunkItem item = items.get(position);
        View view = holder.itemView;
        ImageView pic = (ImageView) view.findViewById(R.id.iv_pic);
        Glide.with(context).load(new File(item.path)).into(pic);
        ((TextView) view.findViewById(R.id.tv_name)).setText(new File(item.path).getName());
        ((TextView) view.findViewById(R.id.tv_size)).setText(SizeFormatter.formatSize(item.size));
        final ImageView check = (ImageView) view.findViewById(R.id.iv_check);
        check.setSelected(item.selected);
        // Updates the check view directly instead of rebinding, then tells the host so it can
        // refresh its totals.
        check.setOnClickListener(v -> {
            item.selected = !item.selected;
            check.setSelected(item.selected);
            notifyCheckChanged();
        });
        // The viewer receives the group name and the picture's path.
        pic.setOnClickListener(v -> {
            Intent intent = new Intent(context, PicsDetailActivity.class);
            intent.putExtra(PicsDetailActivity.EXTRA_FILE_NAME, group.getName());
            intent.putExtra(PicsDetailActivity.EXTRA_PATH, item.path);
            context.startActivity(intent);
        });
    }

    private void notifyCheckChanged() {
        if (checkChangeListener != null) {
            checkChangeListener.onCheckChanged();
        }
    }

    /**
     * Rebuilds the selected list on each call, so the cost grows with the number of items.
     */
    public int getSelectedCount() {
        return getSelectedItems().size();
    }

    public long getSelectedSize() {
        long size = 0;
        for (JunkItem item : getSelectedItems()) {
            size += item.size;
        }
        return size;
    }

    /**
     * An empty list counts as not all selected, so a select-all box stays unchecked when nothing
     * is left.
     */
    public boolean isAllSelected() {
        return !items.isEmpty() && getSelectedCount() == items.size();
    }

    /**
     * Does not call the check listener, so the caller must refresh its own totals after this.
     */
    public void selectAll(boolean selected) {
        for (JunkItem item : items) {
            item.selected = selected;
        }
        notifyDataSetChanged();
    }

    public List<JunkItem> getSelectedItems() {
        List<JunkItem> selected = new ArrayList<>();
        for (JunkItem item : items) {
            if (item.selected) {
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * Drops the items from this list and from the scan group, whose size and count follow.
     */
    public void removeItems(List<JunkItem> removed) {
        // Putting the items in a set means a duplicate in the removed list is subtracted only
        // once. Items that are not in this adapter are simply ignored.
        Set<JunkItem> gone = new HashSet<>(removed);
        items.removeAll(gone);
        if (group != null) {
            for (ListDataMode mode : group.getModes()) {
                if (mode == null || mode.getFiles() == null) continue;
                for (Iterator<JunkItem> it = mode.getFiles().iterator(); it.hasNext(); ) {
                    JunkItem item = it.next();
                    if (gone.contains(item)) {
                        it.remove();
                        // Only files actually found in the group change its totals. For example, a
                        // 10 MB group with 5 pictures becomes 8 MB with 4 pictures after one 2 MB
                        // file is removed.
                        group.setSize(group.getSize() - item.size);
                        group.picCount--;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }
}
