/*
 * Shows one expandable row per app's video cache, with its files as child rows. Group rows show
 * name, formatted total size and a check box; child rows show the file name, size and
 * last-modified date. Taps don't change the data here: they go to the callback, and the changed
 * list comes back through setData, which redraws every row. Ids are plain positions, since rows
 * shift after each clean.
 */
package com.zenretec.ui.videoclean.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.libclean.mode.VideoCache;
import com.melrevik.libclean.mode.VideoCacheGroup;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Video caches per app: a group row (name, size, check) with its files as children. Taps go to
 * the callback; the presenter changes the data and hands it back through setData.
 */
public class VideoCleanAdapter extends BaseExpandableListAdapter {

    /**
     * Receiver of row taps; its three methods line up with the presenter's click handlers.
     */
    public interface VideoSelectedCallback {
        void onGroupExpandedClick(int groupPosition);

        void onGroupSelectedClick(int groupPosition);

        void onChildSelectedClick(int groupPosition, int childPosition, int grade);
    }

    /** grade of a file row in onChildSelectedClick. */
    public static final int GRADE_FILE = 1;

    private final VideoSelectedCallback callback;
    private final LayoutInflater inflater;
    /**
     * Holds the list given to setData as is, without copying it; null becomes an empty list, so
     * the count methods never see null.
     */
    private List<VideoCacheGroup> groups = new ArrayList<>();

    public VideoCleanAdapter(VideoSelectedCallback callback, Context context) {
        this.callback = callback;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<VideoCacheGroup> data) {
        groups = data == null ? new ArrayList<VideoCacheGroup>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as zero rows; the position is expected to be in range, as
        // getGroup returns null otherwise.
        List<VideoCache> children = getGroup(groupPosition).videoCacheChildList;
        return children == null ? 0 : children.size();
    }

    @Override
    public VideoCacheGroup getGroup(int groupPosition) {
        return groupPosition >= 0 && groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    @Override
    public VideoCache getChild(int groupPosition, int childPosition) {
        // No bounds checks here; positions come from the list view, which keeps them within the
        // counts above.
        return getGroup(groupPosition).videoCacheChildList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when rows go away, so they are not reported as stable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A layout is inflated only when no recycled row is passed in; every field and
            // listener below is set again, so a recycled row shows nothing left over from its last
            // group.
            convertView = inflater.inflate(R.layout.item_video_clean_group, parent, false);
        }
        VideoCacheGroup group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(group.name);
        ((TextView) convertView.findViewById(R.id.tv_size)).setText(SizeFormatter.formatSize(group.totalSize));
        ImageView check = (ImageView) convertView.findViewById(R.id.iv_check);
        check.setSelected(group.isSelected);
        // The check box and the row have separate listeners, so tapping the check box changes the
        // selection without expanding or collapsing the group.
        check.setOnClickListener(v -> callback.onGroupSelectedClick(groupPosition));
        convertView.setOnClickListener(v -> callback.onGroupExpandedClick(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_video_clean_child, parent, false);
        }
        VideoCache child = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(new File(child.path).getName());
        ((TextView) convertView.findViewById(R.id.tv_size)).setText(SizeFormatter.formatSize(child.size)
                + "  " + DateFormat.format("yyyy-MM-dd", child.lastModified));
        ImageView check = (ImageView) convertView.findViewById(R.id.iv_check);
        check.setSelected(child.isSelected);
        // The check box and the whole row share one listener, so a tap anywhere on a file row
        // toggles it, always with GRADE_FILE.
        View.OnClickListener toggle = v -> callback.onChildSelectedClick(groupPosition, childPosition, GRADE_FILE);
        check.setOnClickListener(toggle);
        convertView.setOnClickListener(toggle);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
