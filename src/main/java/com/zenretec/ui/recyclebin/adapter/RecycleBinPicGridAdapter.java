/*
 * Displays recycle-bin pictures as a grid of equal square cells. Each cell shows the image, a
 * check toggle, an overlay while checked, and the time left before the item expires. The adapter
 * keeps its own copy of the list but shares the RecyclableInfo objects with its caller, so a
 * checked flag set here is also seen by whoever passed them in. Toggling a check flips that flag,
 * rebinds the cell and reports the path and new state to the registered OnDataChangeListener;
 * tapping elsewhere on the cell opens the picture detail screen.
 */
package com.zenretec.ui.recyclebin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cytaro.ImageLoader;
import com.zenretec.R;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.library.util.ScreenUtil;
import com.zenretec.ui.dumpclean.CleanTimeChecker;
import com.zenretec.ui.dumpclean.pic.PicsDetailActivity;
import com.zenretec.ui.recyclebin.RecyclableInfo;
import com.zenretec.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RecycleBinPicGridAdapter extends RecyclerView.Adapter {

    /**
     * Adapter-owned list: the constructor and updateItems copy entries into it, so adding to or
     * removing from the caller's list has no effect here until updateItems is called again.
     */
    private List<RecyclableInfo> items = new ArrayList<>();

    private Context context;
    private OnDataChangeListener dataChangeListener;

    /**
     * Pixel width of one of three columns, computed once from the screen width and used for both
     * sides of each loaded image.
     */
    private int columnWidth;
    private int itemSize;

    public RecycleBinPicGridAdapter(Context context, List<RecyclableInfo> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
        // Worked example: on a 1080-pixel-wide screen where dp2px returns 45 for padding and 27
        // for space, a column is (1080 - 90 - 54) / 3 = 312 pixels, after taking off two side
        // paddings and two gaps.
        int padding = DensityUtil.dp2px(15.0F);
        int space = DensityUtil.dp2px(9.0F);
        columnWidth = (ScreenUtil.getScreenWidth() - padding * 2 - space * 2) / 3;
        itemSize = columnWidth;
    }

    public List<RecyclableInfo> getItems() {
        return items;
    }

    /**
     * Null input leaves the list untouched, and with isClear false the new entries are appended,
     * so passing the same entries twice duplicates them; notifyDataSetChanged then redraws every
     * cell.
     */
    public void updateItems(List<RecyclableInfo> items, boolean isClear) {
        if (items == null) {
            return;
        }
        if (isClear) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setDataChangeListener(OnDataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    @NonNull
    public PreviewHolder createPreviewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_bin_preview, parent, false);
        PreviewHolder holder = new PreviewHolder(view);
        return holder;
    }

    public void bindPreviewHolder(@NonNull PreviewHolder holder, int position) {
        // A position past the end of the list is ignored rather than thrown, so the holder keeps
        // whatever it showed before.
        if (items == null || position >= items.size()) {
            return;
        }

        final RecyclableInfo info = items.get(position);
        if (info == null) {
            return;
        }

        try {
            int width = columnWidth;
            int heigth = itemSize;

            ImageLoader.load(holder.cover, "file://".concat(info.path), width, heigth);

            holder.checkIcon.setSelected(info.checked);

            // Items stay in the recycle bin for seven days
            long current = System.currentTimeMillis();
            long allTime = TimeUnit.DAYS.toMillis(1) * 7;
            // Remaining time is seven days minus the item's age: an item whose time is two days
            // before now gives five days in milliseconds to formatDays, and one older than seven
            // days gives a negative value.
            String leftTime = CleanTimeChecker.formatDays(allTime - (current - info.time));
            holder.dateText.setText(leftTime);

            // The overlay follows the selection state set just above: it is shown on a checked
            // cell and removed from layout on an unchecked one.
            holder.layer.setVisibility(holder.checkIcon.isSelected() ? View.VISIBLE : View.GONE);

            holder.checkIcon.setOnClickListener(v -> {
                info.checked = !info.checked;
                // Rebinding only this cell redraws the icon and overlay from the flipped flag, and
                // then the listener receives the path and the new state.
                notifyItemChanged(position);
                if (dataChangeListener != null) {
                    dataChangeListener.onChanged(info.path, info.checked);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen starts only when the adapter was built with an Activity
                    // context that ActivityUtils does not report as invalid; otherwise the tap
                    // does nothing. The path and a true extra_recycle_bin flag go along as extras.
                    if (context instanceof Activity) {
                        Activity act = (Activity) context;
                        if (!ActivityUtils.isActivityInvalid(act)) {
                            Intent intent = new Intent(act, PicsDetailActivity.class);
                            intent.putExtra("extra_path", info.path);
                            intent.putExtra("extra_recycle_bin", true);
                            act.startActivity(intent);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while binding is printed and swallowed, so one bad item leaves its cell
            // partly bound instead of breaking the whole list.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPreviewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindPreviewHolder((PreviewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the four child views, looked up once for each inflated cell so that binding does not
     * search the layout again.
     */
    public static class PreviewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView cover;
        public ImageView checkIcon;
        public TextView dateText;
        public View layer;

        public PreviewHolder(@NonNull View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.img_cover);
            checkIcon = itemView.findViewById(R.id.img_check);
            dateText = itemView.findViewById(R.id.tv_date);
            layer = itemView.findViewById(R.id.img_layer);
        }
    }

    public interface OnItemClickListener {

    }

    public interface OnDataChangeListener {
        /**
         * Called after a cell's check toggle, with that item's path and its new checked value.
         */
        void onChanged(String path, boolean cheked);
    }
}
