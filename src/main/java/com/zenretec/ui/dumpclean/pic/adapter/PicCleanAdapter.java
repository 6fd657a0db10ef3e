/*
 * Feeds a RecyclerView with the picture-scan groups held by a TencentContent, showing each group
 * either as a scanning row or as a finished picture row. buildItems copies every PicScanGroup out
 * of the content into items and stamps each with its index. getContentItemViewType picks the row
 * kind from the group's own scanFinished flag, and onBindContentViewHolder hands the holder to
 * ScanItemBinder or PicItemBinder. While the presenter reports the scan as running, bound scanning
 * holders are cached by group name so updateCounts can rewrite their counts in place without a
 * rebind; a rebuild after the scan finishes drops those references.
 */
package com.zenretec.ui.dumpclean.pic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytaro.ItemBinder;
import com.cytaro.NamedValue;
import com.melrevik.libclean.pic.scan.PicScanGroup;
import com.melrevik.libclean.tencent.model.ContentItem;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.dumpclean.pic.PicCleanPresenter;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

public class PicCleanAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    /**
     * Presenter queried for isScanFinished, which decides whether scanning holders are cached and
     * counts updated; buildItems and updateCounts return early when it is null.
     */
    private PicCleanPresenter callback;
    /**
     * Source list read by refresh and updateCounts; rebuilding reads its current items, so groups
     * added to or removed from it in place show up after refresh.
     */
    private TencentContent content;
    private NamedValue binderDelegate;
    private RecyclerViewClickListener itemClickListener;
    private Context context;
    private static final int TYPE_SCAN = 0x01;
    private static final int TYPE_PIC = 0x02;
    /**
     * Holds only PicScanGroup entries, in content order; each entry's position is set to its index
     * here, which matches the groupPosition used when binding.
     */
    private List<Object> items = new ArrayList<>();
    private View.OnClickListener cleanClickListener;

    //保存扫描过程中4个holder用于更新显示
    private InnerViewHolderScan screenShotHolder = null;
    /**
     * Each of these stays null until a scanning row with the matching group name is bound, and
     * updateCounts skips the null ones.
     */
    private InnerViewHolderScan garbageHolder = null;
    private InnerViewHolderScan wxHolder = null;
    private InnerViewHolderScan similarHolder = null;

    /**
     * callback is assigned before buildItems because buildItems returns without filling items when
     * callback is null; buildItems never reads context, so assigning it afterwards does not
     * matter.
     */
    public PicCleanAdapter(PicCleanPresenter callback, TencentContent content, Context context) {
        this.callback = callback;
        this.content = content;
        buildItems(content);
        this.context = context;
    }

    private void buildItems(TencentContent content) {
        // Leaves items untouched, not even cleared, when the presenter or the content list is
        // missing.
        if (callback == null || content == null || content.getItems() == null) {
            return;
        }
        // Cleared first, so repeated calls do not accumulate duplicates; content items [group,
        // other, group] yield two entries with positions 0 and 1.
        items.clear();
        if (callback.isScanFinished()) {
            // The cached scanning holders are released once the scan is finished; updateCounts
            // already ignores them in that state.
            screenShotHolder = garbageHolder = similarHolder = wxHolder = null;
            if (content.getItems().size() > 0) {
                for (ContentItem item : content.getItems()) {
                    if (item instanceof PicScanGroup) {
                        // Position comes from items.size() before the add, which is the index the
                        // group is about to take, so non-group entries leave no holes.
                        item.setPosition(items.size());
                        items.add(item);
                    }
                }
            }
        } else {
            //筛选可展示的item
            if (content.getItems().size() > 0) {
                // Same filter as the finished branch: every PicScanGroup is kept whatever its
                // state.
                for (ContentItem item : content.getItems()) {
                    if (item instanceof PicScanGroup) {
                        item.setPosition(items.size());
                        items.add(item);
                    }
                }
            }
        }
    }

    /**
     * 刷新列表数据
     */
    public void refresh() {
        // Rebuilds from the content object given to the constructor.
        buildItems(content);
    }

    /**
     * Writes live picture counts into the cached scanning rows without rebinding; does nothing
     * once the scan is finished or when context or callback is missing.
     */
    public void updateCounts() {
        if (context == null || callback == null || callback.isScanFinished()) {
            return;
        }
        if (content == null || content.getItems() == null) {
            return;
        }
        for (ContentItem item : content.getItems()) {
            if (item instanceof PicScanGroup) {
                String name = item.getName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                // Groups are matched by display name against the localized string resources, and a
                // name matching none of the four is skipped; a group named as pic_similar with
                // picCount 12 sets similarHolder's text to 12张.
                if (name.equals(context.getString(R.string.pic_screen_shot))) {
                    // Null until that group's scanning row has been bound during the scan.
                    if (screenShotHolder != null) {
                        screenShotHolder.countText.setText(((PicScanGroup) item).picCount + "张");
                    }
                } else if (name.equals(context.getString(R.string.pic_garbage))) {
                    if (garbageHolder != null) {
                        garbageHolder.countText.setText(((PicScanGroup) item).picCount + "张");
                    }
                } else if (name.equals(context.getString(R.string.pic_similar))) {
                    if (similarHolder != null) {
                        similarHolder.countText.setText(((PicScanGroup) item).picCount + "张");
                    }
                } else if (name.equals(context.getString(R.string.pic_wx))) {
                    if (wxHolder != null) {
                        wxHolder.countText.setText(((PicScanGroup) item).picCount + "张");
                    }
                }
            }
        }
    }

    public void setItemClickListener(RecyclerViewClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Returns null for positions at or past the end; position must not be negative, since
     * ArrayList.get throws for it.
     */
    public Object getItem(int position) {
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getContentItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder vh, int groupPosition) {
        ItemBinder binder = null;

        // Binding is skipped when groupPosition lies beyond items.
        if (vh != null && items != null && items.size() > groupPosition) {
            Object item = items.get(groupPosition);
            // A scanning holder is bound as a scanning row only while the presenter says the scan
            // is running; once it reports finished, such a holder gets no binder and keeps its
            // earlier content.
            if (vh instanceof InnerViewHolderScan && !callback.isScanFinished() && item instanceof PicScanGroup) {
                PicScanGroup scanGroup = (PicScanGroup) item;
                String title = scanGroup.getName();
                if (!TextUtils.isEmpty(title)) {
                    // Caches the holder under the matching group name so updateCounts can write to
                    // it later.
                    if (title.equals(context.getString(R.string.pic_screen_shot))) {
                        screenShotHolder = (InnerViewHolderScan) vh;
                    } else if (title.equals(context.getString(R.string.pic_garbage))) {
                        garbageHolder = (InnerViewHolderScan) vh;
                    } else if (title.equals(context.getString(R.string.pic_wx))) {
                        wxHolder = (InnerViewHolderScan) vh;
                    } else if (title.equals(context.getString(R.string.pic_similar))) {
                        similarHolder = (InnerViewHolderScan) vh;
                    }
                }
                binder = new ScanItemBinder((InnerViewHolderScan) vh, scanGroup);
            } else if (vh instanceof InnerViewHolderPic && item instanceof PicScanGroup) {
                binder = new PicItemBinder(context, itemClickListener, groupPosition, (InnerViewHolderPic) vh, (PicScanGroup) item, cleanClickListener);
            }
            if (binder != null) {
                binder.bind();
            }
        }
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        ContentViewHolder holder;
        // Any viewType other than TYPE_PIC, including the 0 returned for unfinished groups, falls
        // through to the scanning layout.
        if (viewType == TYPE_PIC) {
            View rootView = LayoutInflater.from(AppActivityTracker.getContext()).inflate(R.layout.item_pic_clean_adapter, parent, false);
            holder = new InnerViewHolderPic(rootView);
        } else {
            View rootView = LayoutInflater.from(AppActivityTracker.getContext()).inflate(R.layout.pic_item_scanning, parent, false);
            holder = new InnerViewHolderScan(rootView);
        }
        return holder;
    }

    @Override
    protected int getContentItemViewType(int parent) {
        Object item = items.get(parent);
        // The row kind follows the group's own scanFinished flag, not the presenter's, so groups
        // can switch to picture rows one at a time.
        if (item instanceof PicScanGroup && ((PicScanGroup) item).scanFinished) {
            return TYPE_PIC;
        } else {
            // Returns 0, not TYPE_SCAN; onCreateContentViewHolder treats any value other than
            // TYPE_PIC as a scanning row.
            return 0;
        }
    }

    public void setCleanClickListener(View.OnClickListener cleanClickListener) {
        this.cleanClickListener = cleanClickListener;
    }

    /**
     * Holder for a finished group: name, size or status text, a rotating cleaning icon, up to four
     * thumbnails with a "+N" label, and a clean button.
     */
    public class InnerViewHolderPic extends ContentViewHolder {
        public TextView nameText;
        public TextView totalSizeText;
        public ImageView cleaningIcon;
        public TextView sizeText;
        public ImageView goIcon;
        public ImageView thumbOne;
        public ImageView thumbTwo;
        public ImageView thumbThree;
        public ImageView thumbFour;
        public LinearLayout fourPicLayout;
        public FrameLayout cleanButtonLayout;
        public TextView cleanButton;

        public InnerViewHolderPic(View itemView) {
            super(itemView);
            thumbOne = (ImageView) itemView.findViewById(R.id.iv_pic_clean_one);
            thumbTwo = (ImageView) itemView.findViewById(R.id.iv_pic_clean_two);
            thumbThree = (ImageView) itemView.findViewById(R.id.iv_pic_clean_three);
            thumbFour = (ImageView) itemView.findViewById(R.id.iv_pic_clean_four);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            goIcon = (ImageView) itemView.findViewById(R.id.cb_go_to_clear);
            totalSizeText = (TextView) itemView.findViewById(R.id.tv_pic_clean_total_size);
            sizeText = (TextView) itemView.findViewById(R.id.tv_pic_clean_size);
            fourPicLayout = (LinearLayout) itemView.findViewById(R.id.ll_four_pic);
            cleanButtonLayout = (FrameLayout) itemView.findViewById(R.id.fl_clean_btn);
            cleanButton = (TextView) itemView.findViewById(R.id.tv_clean_btn);
            cleaningIcon = (ImageView) itemView.findViewById(R.id.iv_cleaning);
        }
    }

    /**
     * Holder for a group still being scanned; countText is the view updateCounts rewrites.
     */
    public class InnerViewHolderScan extends ContentViewHolder {
        public TextView nameText;
        public LoadingAnimImageView progressImage;
        public TextView countText;

        public InnerViewHolderScan(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_scanning_name);
            progressImage = (LoadingAnimImageView) itemView.findViewById(R.id.junk_sort_item_apk_progress);
            countText = (TextView) itemView.findViewById(R.id.tv_pic_size);
        }
    }

}
