/*
 * Backs a ListView of junk-scan results in which title rows head groups of content rows. Title
 * rows show a name and a count, and content rows show a name and an icon chosen by item type. Each
 * content row carries a button that drops the entry from the shared list and clears its paths from
 * the clean filter store. The same button lowers or removes the matching group title, flags the
 * data center as scanning, and refreshes the list.
 */
package com.zenretec.ui.dumpclean;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.melrevik.libclean.ITEMTYPE;
import com.melrevik.libclean.CleanFilterStore;
import com.melrevik.libclean.JunkScanItem;
import com.melrevik.libclean.datacenter.AppDataCenter;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.util.ToastUtils;

import java.util.List;

public class CleanItemAdapter extends BaseAdapter {

    /**
     * Owned by the caller and changed in place by the remove button, so the caller's list shrinks
     * as well.
     */
    private List<JunkScanItem> items;
    private Context context;
    /**
     * There are two row kinds: getItemViewType maps TITLE items to 0 and all others to 1, so
     * ListView recycles a view only into a row of the same layout.
     */
    private final int viewTypeCount = 2;
    private final int viewTypeTitle = 0;
    private final int viewTypeContent = 1;

    CleanItemAdapter(Context context, List<JunkScanItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).itemType == ITEMTYPE.TITLE ? viewTypeTitle : viewTypeContent;
    }

    private static class ViewHolder {
        TextView topTitle;
        TextView countText;

        ImageView icon;
        TextView titleText;
        CapsuleButton moveButton;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        JunkScanItem item = (JunkScanItem) getItem(position);
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            int vt = getItemViewType(position);
            // A title row always gets the title layout.
            if (vt == viewTypeTitle) {
                // Inflated without a parent, so the layout_ params on the XML root are not
                // applied.
                view = LayoutInflater.from(context).inflate(R.layout.listview_item_trust_title, null);
                holder.topTitle = (TextView) view.findViewById(R.id.tv_top_title);
                holder.countText = (TextView) view.findViewById(R.id.tv_count);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.listview_item_trust_content, null);
                holder.icon = (ImageView) view.findViewById(R.id.iv_app_icon);
                holder.titleText = (TextView) view.findViewById(R.id.tv_title);
                holder.moveButton = (CapsuleButton) view.findViewById(R.id.tv_move);
            }
            view.setTag(holder);
        } else {
            // A recycled view always has this position's type, so its holder has the fields the
            // branch below uses.
            holder = (ViewHolder) view.getTag();
        }

        if (item.itemType != ITEMTYPE.TITLE) {
            String title = item.name;

            holder.titleText.setText(title);

            // A fresh listener is bound on every call, so a recycled row removes the item it now
            // shows and not the one it showed before.
            holder.moveButton.setOnClickListener(createRemoveListener(item));

            // Only the first path decides the icon.
            if (item.paths != null && item.paths.size() > 0) {
                if (ITEMTYPE.APKFILE == item.itemType) {
                    holder.icon.setImageURI(UriUtil.parseUriOrNull("apk://" + item.paths.get(0)));
                } else if (ITEMTYPE.REMAIN == item.itemType) {
                    holder.icon.setImageResource(R.drawable.other_file_icon_wdh);
                } else {
                    if (item.paths.get(0).contains("/")) {
                        holder.icon.setImageResource(R.drawable.other_file_icon_wdh);
                    } else {
                        holder.icon.setImageURI(UriUtil.parseUriOrNull("app://" + item.paths.get(0)));
                    }
                }

            }
        } else {
            holder.topTitle.setText(item.name);
            // count is lowered by the remove listener each time a row of this group is removed.
            holder.countText.setText(String.valueOf(item.count));
        }

        return view;
    }

    private View.OnClickListener createRemoveListener(final JunkScanItem item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null) {
                    return;
                }

                // Removed by equality from the shared list first, so the title searches below
                // never meet the removed item.
                items.remove(item);

                CleanFilterStore filterStore = new CleanFilterStore(context);
                if (item.paths != null) {
                    for (String path : item.paths) {
                        if (!TextUtils.isEmpty(path)) {
                            // Each non-empty path of the item is dropped from the filter store,
                            // and null or empty strings are skipped.
                            filterStore.removeFilter(path);
                        }
                    }
                }

                // A cache item lowers the count on the title named by R.string.cache, and a title
                // at 1 is removed because its last row just went; for example count 3 becomes 2,
                // while count 1 drops the header. The break right after the edit ends the for-each
                // before its iterator advances again, so changing the list inside the loop does
                // not throw.
                if (ITEMTYPE.CACHE == item.itemType) {
                    for (JunkScanItem item1 : items) {
                        if (context.getString(R.string.cache).equals(item1.name)
                                && ITEMTYPE.TITLE == item1.itemType) {
                            if (item1.count == 1) {
                                items.remove(item1);
                            } else {
                                item1.count--;
                            }
                            break;
                        }
                    }
                }

                // Same group bookkeeping for residual files, keyed by R.string.residual_file.
                if (ITEMTYPE.REMAIN == item.itemType) {
                    for (JunkScanItem item1 : items) {
                        if (context.getString(R.string.residual_file).equals(item1.name)
                                && ITEMTYPE.TITLE == item1.itemType) {
                            if (item1.count == 1) {
                                items.remove(item1);
                            } else {
                                item1.count--;
                            }
                            break;
                        }
                    }
                }

                // Same again for APK files, keyed by R.string.mobile_clear_apk; other item types
                // leave every title untouched.
                if (ITEMTYPE.APKFILE == item.itemType) {
                    for (JunkScanItem item1 : items) {
                        if (context.getString(R.string.mobile_clear_apk).equals(item1.name)
                                && ITEMTYPE.TITLE == item1.itemType) {
                            if (item1.count == 1) {
                                items.remove(item1);
                            } else {
                                item1.count--;
                            }
                            break;
                        }
                    }
                }

                AppDataCenter.getInstance(AppActivityTracker.getContext()).setScanning(true);
                ToastUtils.show(R.string.remove_success);
                // Runs last, so the list redraws once with both the row removal and any title
                // change applied.
                notifyDataSetChanged();
            }
        };
    }
}
