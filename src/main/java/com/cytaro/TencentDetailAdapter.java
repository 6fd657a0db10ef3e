/*
 * Backs an expandable list in which each group is a ListDataMode with a key label, a total size
 * and a list of JunkItem files, and each child is one file row. A group row shows an arrow that
 * follows the model's expanded flag, and a status icon that is selected only when every file is
 * selected. Tapping that icon asks the presenter to give the whole group the opposite state. A
 * child row shows the file name, size and an icon chosen by extension; its checkbox toggles one
 * item through the presenter, and tapping the row opens the file. After each presenter change,
 * notifyDataSetChanged rebinds the rows from the model.
 */
package com.cytaro;

import android.content.res.Resources;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.tencent.presenter.TencentDetailPresenter;
import com.zenretec.ui.dumpclean.tencent.qq.QQConstants;
import com.zenretec.ui.dumpclean.tencent.view.TencentDetailActivity;
import com.zenretec.ui.filebrowser.FileOperations;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class TencentDetailAdapter extends BaseExpandableListAdapter implements
        View.OnClickListener, TencentDetailActivity.AdapterOp {

    private LayoutInflater inflater;
    private Resources resources;
    private List<ListDataMode> groups;
    /**
     * Keyed by the String hashCode of a dotted extension such as ".pdf"; getIconResForName looks
     * entries up with the lowercased suffix.
     */
    private SparseArrayCompat<Integer> iconMap;
    private TencentDetailPresenter presenter;

    private static class GroupViewHolder {
        public TextView groupSizeView;
        public TextView timeView;
        ImageView statusIcon;
    }

    private static class FileViewHolder {
        public TextView nameView;
        public TextView sizeView;
        ImageView thumbnail;
        CheckBox checkBox;
    }

    public TencentDetailAdapter(List<ListDataMode> groups, TencentDetailPresenter presenter) {
        this.groups = groups;
        this.presenter = presenter;
        inflater = LayoutInflater.from(AppActivityTracker.getContext());
        resources = AppActivityTracker.getContext().getResources();
        initIconMap();
    }

    /**
     * The fixed extensions go in first, then each constants list. A later put for the same hash
     * overwrites the earlier one, so a suffix found in two lists gets the icon of the later loop.
     */
    private void initIconMap() {
        iconMap = new SparseArrayCompat<>();
        iconMap.put(".wps".hashCode(), R.drawable.file_management_word_type_wps);
        iconMap.put(".txt".hashCode(), R.drawable.file_management_word_type_txt);
        iconMap.put(".pdf".hashCode(), R.drawable.file_management_word_type_pdf);
        iconMap.put(".html".hashCode(), R.drawable.file_management_word_type_html);
        iconMap.put(".ebk3".hashCode(), R.drawable.file_management_word_type_ebk3);
        iconMap.put(".csv".hashCode(), R.drawable.received_csv);
        iconMap.put(".apk".hashCode(), R.drawable.received_apk);
        iconMap.put(".exe".hashCode(), R.drawable.received_exe);
        for (String item : QQConstants.WINDOWS_DOC) {
            iconMap.put(item.hashCode(), R.drawable.file_management_word_type_doc);
        }
        for (String item : QQConstants.WINDOWS_SHEET) {
            iconMap.put(item.hashCode(), R.drawable.file_management_word_type_xls);
        }
        for (String item : QQConstants.WINDOWS_PPT) {
            iconMap.put(item.hashCode(), R.drawable.file_management_word_type_ppt);
        }
        for (String item : QQConstants.PIC_SUFFIXES) {
            iconMap.put(item.hashCode(), R.drawable.received_pic);
        }
        for (String item : QQConstants.MUSIC_SUFFIXES) {
            iconMap.put(item.hashCode(), R.drawable.received_music);
        }
        for (String item : QQConstants.VIDEO_SUFFIXES) {
            iconMap.put(item.hashCode(), R.drawable.received_video);
        }
        for (String item : QQConstants.ARCHIVE_SUFFIXES) {
            iconMap.put(item.hashCode(), R.drawable.file_management_compress);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the list does not rely on
        // them across data changes.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Positions past the end and null file lists both count as 0 children.
        if (groupPosition < groups.size()) {
            List<JunkItem> list = groups.get(groupPosition).getFiles();
            return list == null ? 0 : list.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Returns null for a position at or past the end; the view builders check for null before
     * binding.
     */
    public ListDataMode getGroupItem(int groupPosition) {
        if (groupPosition < groups.size()) {
            return groups.get(groupPosition);
        }
        return null;
    }

    /**
     * Null when the group is missing, has no file list, or the child index is out of range.
     */
    public JunkItem getChildItem(int groupPosition, int childPosition) {
        ListDataMode data = getGroupItem(groupPosition);
        List<JunkItem> items;
        if (data != null) {
            items = data.getFiles();
            if (items != null && childPosition < items.size()) {
                return items.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Reuses convertView and its GroupViewHolder tag when one is given, and inflates only
     * otherwise. The arrow drawable follows mode.isExpanded, which onGroupExpanded and
     * onGroupCollapsed keep current.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        final ListDataMode mode = getGroupItem(groupPosition);
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.wechat_group_view,
                    parent, false);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.groupSizeView = (TextView) convertView
                    .findViewById(R.id.tv_size);
            holder.statusIcon = (ImageView) convertView
                    .findViewById(R.id.cb_status);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        if (mode != null) {
            holder.timeView.setText(mode.getKey());
            holder.groupSizeView.setText(SizeFormatter.formatSize(mode
                    .getTotalSize()));
            if (mode.isExpanded()) {
                holder.timeView.setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(R.drawable.junk_group_arrow_down),
                        null, null, null);
            } else {
                holder.timeView.setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(R.drawable.junk_group_arrow_up),
                        null, null, null);
            }
            // Captured at bind time. The click sends its negation, so a fully selected group is
            // cleared, and any other group, including an empty one, is set to selected.
            final boolean allSelected = allSelected(mode.getFiles());
            if (allSelected) {
                holder.statusIcon.setSelected(true);
            } else {
                holder.statusIcon.setSelected(false);
            }
            holder.statusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.changeList(mode.getFiles(),
                            !allSelected);
                    // Rebinds every row so group icons and child checkboxes show the presenter's
                    // change.
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        ListDataMode mode = getGroupItem(groupPosition);
        if (mode != null) {
            // Stores the expanded state on the model so getGroupView picks the right arrow after
            // rows are recycled.
            mode.setExpanded(true);
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        ListDataMode mode = getGroupItem(groupPosition);
        if (mode != null) {
            mode.setExpanded(false);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable through the list; clicks are handled by the listeners that
        // getChildView sets.
        return false;
    }

    /**
     * Returns the view unchanged when the group, its file list or the child is missing. The name
     * shown is the text after the last separator; a path with no separator, or one ending in it,
     * is shown whole. Example: "/sdcard/a/b.jpg" shows "b.jpg".
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        FileViewHolder holder;
        if (convertView == null) {
            holder = new FileViewHolder();
            convertView = inflater.inflate(R.layout.qq_received_file_item,
                    parent, false);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.cb_checked);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_size);
            convertView.setTag(holder);
        } else {
            holder = (FileViewHolder) convertView.getTag();
        }
        ListDataMode mode = getGroupItem(groupPosition);
        List<JunkItem> list;
        if (mode != null) {
            list = mode.getFiles();
            if (list == null || childPosition >= list.size()) {
                return convertView;
            }
            JunkItem item = list.get(childPosition);
            holder.sizeView.setText(SizeFormatter.formatSize(item.size));
            String name;
            int split = item.path.lastIndexOf(File.separator);
            if (split != -1 && split != item.path.length() - 1) {
                name = item.path.substring(split + 1);
            } else {
                name = item.path;
            }
            holder.nameView.setText(name);
            // The icon is chosen from the full path, so only the text after the last dot counts; a
            // path whose last dot lies in a directory name gets the unknown icon.
            holder.thumbnail.setImageResource(getIconResForName(item.path));
            // The item is stored in the checkbox tag under R.id.item_index, so the shared onClick
            // can find it without a position.
            holder.checkBox.setTag(R.id.item_index, item);
            holder.checkBox.setOnClickListener(this);
            // Calling setChecked after setting the listener does not trigger onClick, which fires
            // only on user clicks.
            holder.checkBox.setChecked(item.selected);
            // The row carries the same tag, and its click listener reads the path back from it to
            // open the file.
            convertView.setTag(R.id.item_index, item);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null) {
                        Object tag = v.getTag(R.id.item_index);
                        if (tag instanceof JunkItem) {
                            JunkItem item = (JunkItem) tag;
                            FileOperations.openFile(
                                    AppActivityTracker.getContext(),
                                            item.path, null);
                        }
                    }
                }
            });

        }
        return convertView;
    }

    /**
     * Empty names, names without a dot and names ending in a dot get the unknown icon. Otherwise
     * the suffix from the last dot, dot included, is lowercased and looked up by hash. Example:
     * "Report.PDF" gives ".pdf" and the pdf icon.
     */
    private int getIconResForName(String name) {
        if (TextUtils.isEmpty(name)) {
            return R.drawable.received_unknown;
        }
        int index = name.lastIndexOf(".");
        if (index == -1 || index == name.length() - 1) {
            return R.drawable.received_unknown;
        } else {
            String suffix = name.substring(index).toLowerCase(Locale.CHINA);
            Integer resId = iconMap.get(suffix.hashCode());
            if (resId == null) {
                return R.drawable.received_unknown;
            } else {
                return resId;
            }
        }
    }

    /**
     * Shared checkbox handler: the tag set in getChildView identifies the item, the presenter
     * toggles it, and the adapter rebinds so the group's status icon updates as well.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            Object tag = v.getTag(R.id.item_index);
            if (tag != null && tag instanceof JunkItem) {
                presenter.changeSingle((JunkItem) tag);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Null or empty lists count as not all selected. Null entries are skipped, so a list holding
     * only nulls counts as all selected.
     */
    private boolean allSelected(List<JunkItem> items) {
        if (items == null || items.size() == 0) {
            return false;
        }
        for (JunkItem item : items) {
            if (item != null && !item.selected) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null list is ignored and the current groups are kept; otherwise the given reference
     * replaces groups and the list redraws.
     */
    @Override
    public void setData(List<ListDataMode> groups) {
        if (groups == null) {
            return;
        }
        this.groups = groups;
        super.notifyDataSetChanged();
    }

}
