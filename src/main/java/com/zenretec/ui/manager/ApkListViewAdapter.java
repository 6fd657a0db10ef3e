/*
 * Feeds an expandable list of APK files, where each group row is an ApkGroupItem and each child
 * row is an ApkSubItem taken from that group's item list. getGroupView and getChildView inflate a
 * row once, cache its subviews in a holder stored as the view's tag, and bind model fields on
 * every call. Each clickable container is tagged with its model object, a package name or a file
 * path, plus a Boolean under R.id.view_id, and all of them share one onClick that reads those
 * tags. Clicks flip flags directly on the model objects, report to ListActionCallback, and rebind
 * the list with notifyDataSetChanged.
 */
package com.zenretec.ui.manager;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.libclean.mode.ApkGroupItem;
import com.melrevik.libclean.mode.ApkSubItem;
import com.zenretec.R;
import com.zenretec.library.util.DrawableHelper;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;
import com.zenretec.util.ApkInstaller;

import java.io.File;
import java.util.List;

/**
 * The adapter is its own click listener, so one instance serves every row; the clicked view's id
 * and tags alone tell which row and which action a click means.
 */
class ApkListViewAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * Holds the caller's list reference itself, not a copy, so the toggles in onClick write into
     * the same item objects the caller holds. A null list means no groups.
     */
    public List<ApkGroupItem> groupItems;

    /**
     * Receives check and delete events only after onClick has already updated the model's flags.
     */
    private ListActionCallback callback;

    interface ListActionCallback {

        /**
         * Called after the group's isChecked was flipped; only the group's mType is passed, so the
         * receiver must find the group by its type.
         */
        void onGroupChecked(int type);

        /**
         * Called after item.isChecked was flipped, so the item already holds the new state.
         */
        void onItemChecked(@NonNull ApkSubItem item);

        /**
         * The adapter removes nothing itself; taking the item out of its group's list is up to the
         * receiver, and onClick rebinds the rows right after this call.
         */
        void onItemDeleted(@NonNull ApkSubItem item);

    }

    ApkListViewAdapter(@NonNull ListActionCallback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the whole list and rebinds at once; passing null empties the list view.
     */
    void setGroupItems(List<ApkGroupItem> groupItems) {
        this.groupItems = groupItems;
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupItems != null ? groupItems.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ApkGroupItem groupItem = getGroupItem(groupPosition);
        if (groupItem != null) {
            List<ApkSubItem> subItems = groupItem.getItems();
            if (subItems != null) {
                return subItems.size();
            }
        }
        return 0;
    }

    /**
     * Returns null instead of throwing when there is no list or the position is at or past its
     * end; getGroupView and getChildView use that null to skip binding.
     */
    public ApkGroupItem getGroupItem(int groupPosition) {
        if (groupItems != null) {
            return groupItems.size() > groupPosition ? groupItems.get(groupPosition) : null;
        }
        return null;
    }

    /**
     * Same bounds rule as getGroupItem, one level down: for a group of 3 items, child position 3
     * gives null.
     */
    public ApkSubItem getChildItem(int groupPosition, int childPosition) {
        ApkGroupItem groupItem = getGroupItem(groupPosition);
        if (groupItem != null) {
            List<ApkSubItem> subItems = groupItem.getItems();
            if (subItems != null) {
                return subItems.size() > childPosition ? subItems.get(childPosition) : null;
            }
        }
        return null;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The id is only the position within its group, so children of different groups share ids;
     * hasStableIds returns false, so these ids make no promise of stable identity.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ApkGroupItem groupItem = getGroupItem(groupPosition);
        if (groupItem == null) {
            return convertView;
        }

        // A recycled group view already carries its GroupViewHolder as its tag, so findViewById
        // runs only when a row is first inflated.
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(AppActivityTracker.getContext()).inflate(R.layout.apk_manage_group_item, parent, false);
            holder.stateIcon = convertView.findViewById(R.id.img_state);
            holder.lineTop = convertView.findViewById(R.id.line_top);
            holder.lineBottom = convertView.findViewById(R.id.line_bottom);
            holder.suggestion = convertView.findViewById(R.id.tv_suggestion);
            holder.summary = convertView.findViewById(R.id.tv_summary);
            holder.progress = convertView.findViewById(R.id.iv_progress);
            holder.progressContainer = convertView.findViewById(R.id.progress_container);

            convertView.setTag(holder);
            convertView.setTag(R.id.view_id, R.id.interval);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // While the group's loading animation runs, the progress view is left as it is; once it is
        // over, the view becomes a checkbox whose selected state mirrors the group's isChecked.
        if (groupItem.isAnimOver) {
            holder.progress.stopAnim();
            DrawableHelper.setBackground(holder.progress, null);

            holder.progress.setImageResource(R.drawable.checkbox_bg_2);
            holder.progress.setSelected(groupItem.isChecked);
        }

        // group type 0 holds the APKs suggested for deletion
        boolean isDeleteSuggestion = groupItem.mType == 0;
        if (isDeleteSuggestion) {
            holder.suggestion.setText(AppActivityTracker.getContext().getString(R.string.delete_suggestion));
        } else {
            holder.suggestion.setText(AppActivityTracker.getContext().getString(R.string.reserve_suggestion));
        }
        // With children, the summary fills summary_info with the child count and the formatted
        // mGroupBytes, and the state icon becomes the expand selector. An empty group hides the
        // summary but keeps its space, and shows a delete or APK icon by group type.
        int subItemSize = getChildrenCount(groupPosition);
        if (subItemSize > 0) {
            holder.summary.setVisibility(View.VISIBLE);
            holder.summary.setText(AppActivityTracker.getContext().getString(R.string.summary_info, subItemSize, SizeFormatter.formatSize(groupItem.mGroupBytes)));
            holder.stateIcon.setImageDrawable(ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.selector_expandable_group_ic));
        } else {
            holder.summary.setVisibility(View.INVISIBLE);
            holder.stateIcon.setImageResource(isDeleteSuggestion ? R.drawable.ic_del : R.drawable.ic_apk_file);
        }

        // The first group hides its top line and shows its bottom line only while collapsed, the
        // last group shows both, and middle groups show only the top. With a single group,
        // position 0 is also lastIndex, but the first branch wins.
        int lastIndex = this.groupItems == null ? 0 : this.groupItems.size() - 1;
        if (groupPosition == 0) {
            holder.lineTop.setVisibility(View.GONE);
            holder.lineBottom.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        } else if (groupPosition == lastIndex) {
            holder.lineTop.setVisibility(View.VISIBLE);
            holder.lineBottom.setVisibility(View.VISIBLE);
        } else {
            holder.lineTop.setVisibility(View.VISIBLE);
            holder.lineBottom.setVisibility(View.GONE);
        }

        // The group object lets onClick flip its isChecked; the isAnimOver Boolean under
        // R.id.view_id makes onClick drop clicks until the animation is over.
        holder.progressContainer.setTag(groupItem);
        holder.progressContainer.setTag(R.id.view_id, groupItem.isAnimOver);
        holder.progressContainer.setOnClickListener(this);

        // The expand selector shows the expanded or collapsed look through the selected flag.
        holder.stateIcon.setSelected(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(AppActivityTracker.getContext()).inflate(R.layout.apk_manage_item, parent, false);
            holder.appIcon = convertView.findViewById(R.id.iv_app_icon);
            holder.appName = convertView.findViewById(R.id.tv_app_name);
            holder.apkSize = convertView.findViewById(R.id.tv_apk_size);
            holder.versionName = convertView.findViewById(R.id.tv_version_name);
            holder.versionInfo = convertView.findViewById(R.id.tv_version_info);
            holder.checkIcon = convertView.findViewById(R.id.iv_check);
            holder.checkContainer = convertView.findViewById(R.id.check_container);
            holder.infoContainer = convertView.findViewById(R.id.info_container);

            holder.expandablePart = convertView.findViewById(R.id.expandable_part);

            holder.installContainer = convertView.findViewById(R.id.install_container);
            holder.launchContainer = convertView.findViewById(R.id.launch_container);
            holder.deleteContainer = convertView.findViewById(R.id.delete_container);

            holder.interval = convertView.findViewById(R.id.interval);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // If the child cannot be found or has no mApkData, the view is returned without binding.
        ApkSubItem subItem = getChildItem(groupPosition, childPosition);
        if (subItem != null && subItem.mApkData != null) {
            ApkGroupItem groupItem = getGroupItem(groupPosition);
            // Child checkboxes are dimmed, and all of the row's actions blocked below, while the
            // parent group's animation runs; a missing group counts as not animating.
            boolean shouldDimCheckBox = groupItem != null && !groupItem.isAnimOver;

            holder.appIcon.setImageURI(subItem.mApkData.mIconUri);
            holder.appName.setText(subItem.mApkData.mAppName);
            if (TextUtils.isEmpty(subItem.mApkData.mAppSize)) {
                holder.apkSize.setVisibility(View.GONE);
            } else {
                holder.apkSize.setVisibility(View.VISIBLE);
                holder.apkSize.setText(subItem.mApkData.mAppSize);
            }
            if (TextUtils.isEmpty(subItem.mApkData.mAppVersion)) {
                holder.versionName.setVisibility(View.GONE);
            } else {
                holder.versionName.setVisibility(View.VISIBLE);
                holder.versionName.setText(subItem.mApkData.mAppVersion);
            }

            // Empty tips make the line INVISIBLE, not GONE, so the row keeps its height; the tip
            // text is green for item types other than 0.
            if (TextUtils.isEmpty(subItem.mApkData.mTips)) {
                holder.versionInfo.setVisibility(View.INVISIBLE);
            } else {
                holder.versionInfo.setVisibility(View.VISIBLE);
                if (subItem.mItemType != 0) {
                    holder.versionInfo.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_green));
                } else {
                    holder.versionInfo.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.color_text4));
                }
                holder.versionInfo.setText(subItem.mApkData.mTips);
            }

            holder.checkIcon.setSelected(subItem.isChecked);
            holder.checkIcon.setAlpha(shouldDimCheckBox ? 0.5f : 1f);

            // item type 0 can be installed, type 2 can only be deleted, others can be launched
            if (subItem.mItemType == 0) {
                holder.launchContainer.setVisibility(View.GONE);
                holder.installContainer.setVisibility(View.VISIBLE);
                holder.deleteContainer.setVisibility(View.VISIBLE);
            } else if (subItem.mItemType == 2) {
                holder.launchContainer.setVisibility(View.GONE);
                holder.installContainer.setVisibility(View.GONE);
                holder.deleteContainer.setVisibility(View.VISIBLE);
            } else {
                holder.launchContainer.setVisibility(View.VISIBLE);
                holder.installContainer.setVisibility(View.GONE);
                holder.deleteContainer.setVisibility(View.VISIBLE);
            }

            // The last child hides its divider on the view only; the flag on the model is kept.
            boolean isLastChildItem = childPosition == getChildrenCount(groupPosition) - 1;
            if (subItem.isDividerVisible && !isLastChildItem) {
                holder.interval.setVisibility(View.VISIBLE);
            } else {
                holder.interval.setVisibility(View.GONE);
            }
            if (subItem.isPinched) {
                holder.expandablePart.setVisibility(View.GONE);
            } else {
                holder.expandablePart.setVisibility(View.VISIBLE);
            }

            // The info, check and delete containers carry the ApkSubItem itself so onClick can
            // toggle or report it; launch and install carry Strings, which sends their clicks to
            // onClick's String branch.
            holder.infoContainer.setTag(subItem);
            holder.infoContainer.setOnClickListener(this);
            holder.checkContainer.setTag(subItem);
            holder.checkContainer.setOnClickListener(this);
            holder.deleteContainer.setTag(subItem);
            holder.deleteContainer.setOnClickListener(this);

            holder.launchContainer.setTag(subItem.mApkData.mPackageName);
            holder.launchContainer.setOnClickListener(this);
            holder.installContainer.setTag(subItem.mApkData.mApkPath);
            holder.installContainer.setOnClickListener(this);

            // The same Boolean goes on all five containers, so one check in onClick covers every
            // action on the row.
            Boolean clickable = !shouldDimCheckBox;
            holder.infoContainer.setTag(R.id.view_id, clickable);
            holder.checkContainer.setTag(R.id.view_id, clickable);
            holder.deleteContainer.setTag(R.id.view_id, clickable);
            holder.launchContainer.setTag(R.id.view_id, clickable);
            holder.installContainer.setTag(R.id.view_id, clickable);
        }
        return convertView;
    }

    /**
     * Whole child rows are not selectable; interaction happens only through the inner containers
     * wired to onClick.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * For callers that changed model objects themselves and need the rows rebound.
     */
    void refresh() {
        super.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Each clickable view carries its own group's state; until that group's animation is
        // over, clicks on its rows are dropped, including install and launch.
        if (Boolean.FALSE.equals(v.getTag(R.id.view_id))) {
            return;
        }
        // The type of the plain tag picks the branch: ApkGroupItem for the group checkbox,
        // ApkSubItem for info, check and delete, String for install and launch. The view id then
        // picks the action within that branch.
        Object obj = v.getTag();
        int id = v.getId();
        if (id == R.id.progress_container && obj instanceof ApkGroupItem) {
            ApkGroupItem item = (ApkGroupItem) obj;
            item.isChecked = !item.isChecked;
            if (this.callback != null) {
                this.callback.onGroupChecked(item.mType);
            }

            super.notifyDataSetChanged();
        } else if (obj instanceof ApkSubItem) {
            ApkSubItem item = (ApkSubItem) obj;
            // Tapping the info area collapses or expands the row's extra part, and the divider
            // follows, shown only while the row is expanded; getChildView still hides it for the
            // last child.
            if (id == R.id.info_container) {
                item.isPinched = !item.isPinched;
                item.isDividerVisible = !item.isPinched;
            } else if (id == R.id.check_container) {
                item.isChecked = !item.isChecked;
                if (this.callback != null) {
                    this.callback.onItemChecked(item);
                }
            } else if (id == R.id.delete_container) {
                if (this.callback != null) {
                    this.callback.onItemDeleted(item);
                }
            }
            // Runs after every ApkSubItem click, delete included, so the list rebinds after the
            // callback has acted.
            super.notifyDataSetChanged();
        } else if (obj instanceof String) {
            // The tag is the APK path for install and the package name for launch; no rebind
            // follows because no model state changes.
            if (id == R.id.install_container) {
                ApkInstaller.installApk(AppActivityTracker.getContext(), new File((String) obj), null);
            } else if (id == R.id.launch_container) {
                ApkInstaller.launchApp(AppActivityTracker.getContext(), (String) obj);
            }
        }
    }

    /**
     * Cached subviews of a group row, kept in the row's tag so recycled views skip findViewById.
     */
    private static class GroupViewHolder {
        ImageView stateIcon;
        View lineTop;
        View lineBottom;
        TextView suggestion;
        TextView summary;
        LoadingAnimImageView progress;
        View progressContainer;
    }

    /**
     * Cached subviews of a child row; which of the launch, install and delete containers is shown
     * depends on the item type.
     */
    private static class ChildViewHolder {
        SimpleDraweeView appIcon;
        TextView appName;
        TextView versionName;
        TextView apkSize;
        TextView versionInfo;
        ImageView checkIcon;

        View infoContainer;
        View checkContainer;

        View expandablePart;

        View launchContainer;
        View installContainer;
        View deleteContainer;

        View interval;
    }
}
