/*
 * Turns a TencentContent scan result into the flat row list of a RecyclerView and binds each row.
 * updateItems rebuilds that list. Before the presenter reports the scan finished, the list holds
 * the raw content items, each shown as a scanning row. Afterwards it holds a suggest section
 * (title, items, an optional SelectionState button row) and then a user-deal section (title,
 * items). getContentItemViewType picks a view type from the class of each entry,
 * onCreateContentViewHolder inflates the matching layout, and onBindContentViewHolder hands holder
 * and entry to a binder that fills the views. The section titles and the SelectionState are kept
 * across rebuilds, so refresh reuses the same objects.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.libclean.tencent.model.ContentItem;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.cytaro.CleanItemBinder;
import com.cytaro.ItemBinder;
import com.cytaro.NamedValue;
import com.cytaro.ScanBinder;
import com.cytaro.SelectionState;
import com.cytaro.SuggestBinder;
import com.cytaro.SuggestBtnBinder;
import com.cytaro.TitleBinder;
import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;
import com.zenretec.ui.dumpclean.tencent.presenter.TencentCleanPresenter;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

public class TencentRecyclerViewAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    private RecyclerViewClickListener clickListener;
    /**
     * Kept so refresh can rebuild the rows from the same content. Rows are rebuilt only by the
     * constructor and refresh.
     */
    private TencentContent content;
    /**
     * Mixed row list of ContentItem rows, NamedValue section titles and at most one SelectionState
     * button row. The view type and the binder are both chosen from each entry's class.
     */
    private List<Object> items = new ArrayList<>();
    private NamedValue suggestTitle;
    private NamedValue userDealTitle;
    /**
     * Created from the first non-empty suggest list and afterwards only handed new items, so
     * binders holding this object share its state across rebuilds. It is null until a finished
     * scan yields a suggest item.
     */
    private SelectionState suggestItem;
    private TencentCleanPresenter presenter;

    private Context context;
    /**
     * Type 0, which no constant names, marks scanning rows and is also the fallback for unknown
     * entries.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_SUGGEST = 2;
    public static final int TYPE_USER_CLEAN = 4;
    public static final int TYPE_SUGGEST_BTN = 3;

    TencentRecyclerViewAdapter(TencentCleanPresenter presenter, TencentContent content, Context context) {
        this.presenter = presenter;
        this.content = content;
        // Must run after presenter is assigned, since updateItems returns early on a null
        // presenter. It reads no context field, so context can be set afterwards.
        updateItems(content);
        this.context = context;
    }

    void setClickListener(RecyclerViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void refresh() {
        updateItems(this.content);
    }

    private void updateItems(TencentContent content) {
        // With no presenter or no content, the previous rows are left untouched rather than
        // cleared.
        if (presenter == null || content == null || content.getItems() == null) {
            return;
        }
        items.clear();
        // While scanning, every item, nulls included, becomes a row, and each of them gets view
        // type 0.
        if (!presenter.isScanFinished()) {
            items.addAll(content.getItems());
        } else {
            // Each ContentItem keeps its index in the content, which the detail screen and
            // startClean look it up by.
            int position = 0;
            List<ContentItem> suggest = new ArrayList<>();
            List<ContentItem> userDeal = new ArrayList<>();
            // Items whose type is neither 1 nor 2 are left out of the finished list.
            for (ContentItem item : content.getItems()) {
                if (item == null) {
                    continue;
                }
                // 1：建议清理，2：需用户处理
                if (item.getType() == 1) {
                    suggest.add(item);
                } else if (item.getType() == 2) {
                    userDeal.add(item);
                }
            }
            // A section and its title appear only when the section has at least one item.
            if (suggest.size() > 0) {
                if (suggestTitle == null) {
                    suggestTitle = new NamedValue(AppActivityTracker.getContext().getString(R.string.tencent_clean_suggest));
                }
                items.add(suggestTitle);
                for (ContentItem item : suggest) {
                    if (item != null) {
                        // indexOf searches the whole content list, so positions count items of
                        // both types. For content [suggest A, user B, suggest C], A gets 0, C gets
                        // 2 and B gets 1.
                        item.setPosition(content.getItems().indexOf(item));
                        items.add(item);
                    }
                    position++;
                }

                if (suggestItem == null) {
                    suggestItem = new SelectionState(suggest);
                }
                // Replaces the tracked items on each rebuild, so the selection state covers only
                // the current suggest items.
                suggestItem.setItems(suggest);
                // The button row follows the suggest items only when getHasAny reports true.
                if (suggestItem.getHasAny()) {
                    items.add(suggestItem);
                }
            }
            if (userDeal.size() > 0) {
                if (userDealTitle == null) {
                    userDealTitle = new NamedValue(AppActivityTracker.getContext().getString(R.string.tencent_clean_user_deal_with));
                }
                items.add(userDealTitle);
                for (ContentItem item : userDeal) {
                    if (item != null) {
                        item.setPosition(content.getItems().indexOf(item));
                        items.add(item);
                    }
                    position++;
                }
            }
        }
    }

    public Object getItem(int position) {
        // Only the upper bound is checked. A position past the end yields null, while a negative
        // position throws from ArrayList.
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_TITLE) {
            //生成文字Holder
            View view = LayoutInflater.from(AppActivityTracker.getContext()).inflate(R.layout.item_tencent_clean_adapter_title, viewGroup, false);
            InnerViewHolderTitle holder = new InnerViewHolderTitle(view);
            return holder;
        } else if (viewType == TYPE_SUGGEST) {
            //生成条目Holder
            View view = LayoutInflater.from(AppActivityTracker.getContext()).inflate(R.layout.item_tencent_clean_adapter_suggest, viewGroup, false);
            InnerViewHolderSuggest holder = new InnerViewHolderSuggest(view);
            return holder;
        } else if (viewType == TYPE_USER_CLEAN) {
            //生成条目Holder
            View view = LayoutInflater.from(AppActivityTracker.getContext()).inflate(R.layout.item_tencent_clean_adapter_user_clean, viewGroup, false);
            InnerViewHolderUserClean holder = new InnerViewHolderUserClean(view);
            return holder;
        } else if (viewType == TYPE_SUGGEST_BTN){
            View view = LayoutInflater.from(AppActivityTracker.getContext()).inflate(R.layout.item_tencent_clean_adapter_suggest_btn, viewGroup, false);
            InnerViewHolderSuggestBtn holder = new InnerViewHolderSuggestBtn(view);
            return holder;
        } else {
            // Type 0 and any unknown type get the scanning layout.
            View view = LayoutInflater.from(AppActivityTracker.getContext()).inflate(R.layout.wechat_scanning, viewGroup, false);
            InnerViewHolderScan holder = new InnerViewHolderScan(view);
            return holder;
        }
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    public int getContentItemViewType(int position) {
        // Until the scan finishes, every row is a scanning row whatever its entry.
        if (presenter == null || !presenter.isScanFinished()) {
            return 0;
        }
        Object object = items.get(position);

        if (object instanceof NamedValue)
            return TYPE_TITLE;
        else if (object instanceof SelectionState){
            return TYPE_SUGGEST_BTN;
        }
        else if (object instanceof ContentItem)
            return ((ContentItem) object).getType() == 2 ? TYPE_USER_CLEAN : TYPE_SUGGEST;
        else
            return 0;
    }
    @Override
    public void onBindContentViewHolder(ContentViewHolder contentViewHolder, int position) {
        // A position beyond the current list binds nothing.
        if (contentViewHolder == null || items == null || items.size() <= position) {
            return;
        }
        Object object = items.get(position);
        ItemBinder binder = null;
        // Holder and entry must match in class. After the scan finishes, a scanning holder gets no
        // binder, and a null or mismatched entry leaves the holder's views as last bound.
        if (contentViewHolder instanceof InnerViewHolderScan && !presenter.isScanFinished() && object instanceof ContentItem) {
            binder = new ScanBinder((InnerViewHolderScan) contentViewHolder, (ContentItem) object);
        } else if (contentViewHolder instanceof InnerViewHolderTitle && object instanceof NamedValue) {
            binder = new TitleBinder((InnerViewHolderTitle) contentViewHolder, (NamedValue) object);
        } else if (contentViewHolder instanceof InnerViewHolderSuggest && object instanceof ContentItem) {
            // The suggest binder is given the shared SelectionState and this adapter alongside the
            // row.
            binder = new SuggestBinder(context, suggestItem, this, (InnerViewHolderSuggest) contentViewHolder, (ContentItem) object);
        } else if (contentViewHolder instanceof InnerViewHolderSuggestBtn && object instanceof SelectionState) {
            // The button and user-deal binders take the click listener and the adapter position,
            // so clickListener should be set before these rows are bound.
            binder = new SuggestBtnBinder(clickListener, position, (InnerViewHolderSuggestBtn) contentViewHolder, (SelectionState) object);
        } else if (contentViewHolder instanceof InnerViewHolderUserClean && object instanceof ContentItem) {
            binder = new CleanItemBinder(clickListener, position, (InnerViewHolderUserClean) contentViewHolder, (ContentItem) object);
        }
        if (binder != null) {
            binder.bind();
        }
    }

    /**
     * Holders are inner classes that look up their views once when created. Binders then write to
     * these public fields.
     */
    public class InnerViewHolderTitle extends ContentViewHolder {
        public TextView titleText;

        public InnerViewHolderTitle(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title_tencenet_clean);
        }
    }

    public class InnerViewHolderSuggest extends ContentViewHolder {

        public ImageView checkIcon;
        public ImageView completeIcon;
        public ImageView icon;
        public TextView name;
        public TextView sizeText;
        public ImageView cleaningIcon;

        public InnerViewHolderSuggest(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_scanning_icon);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            completeIcon = (ImageView) itemView.findViewById(R.id.iv_cleaning_complete);
            cleaningIcon = (ImageView) itemView.findViewById(R.id.iv_cleaning);
            name = (TextView) itemView.findViewById(R.id.tv_scanning_name);
            sizeText = (TextView) itemView.findViewById(R.id.tv_clean_size);
        }
    }

    public class InnerViewHolderUserClean extends ContentViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView sizeText;
        public ImageView goButton;

        public InnerViewHolderUserClean(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_scanning_icon);
            name = (TextView) itemView.findViewById(R.id.tv_scanning_name);
            sizeText = (TextView) itemView.findViewById(R.id.tv_clean_size);
            goButton = (ImageView) itemView.findViewById(R.id.cb_go_to_clear);
        }
    }

    public class InnerViewHolderScan extends ContentViewHolder {

        public ImageView icon;
        public TextView name;
        public LoadingAnimImageView progress;

        public InnerViewHolderScan(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_scanning_icon);
            name = (TextView) itemView.findViewById(R.id.tv_scanning_name);
            progress = (LoadingAnimImageView) itemView.findViewById(R.id.junk_sort_item_apk_progress);
        }

    }

    public class InnerViewHolderSuggestBtn extends ContentViewHolder{

        public TextView suggestButton;

        public InnerViewHolderSuggestBtn(View itemView) {
            super(itemView);
            suggestButton = (TextView)itemView.findViewById(R.id.tv_suggest_clean_btn);
        }
    }

    /**
     * Null until a finished scan has produced a suggest item. After that, the same instance is
     * returned across refreshes.
     */
    public SelectionState getSuggestItem() {
        return suggestItem;
    }

}
