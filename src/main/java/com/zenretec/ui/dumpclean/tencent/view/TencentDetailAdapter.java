/*
 * Shows scanned junk files as an expandable list where each group row carries a key, a total size
 * and an all-selected box, and each child row lays out up to three files side by side. Group and
 * child counts, row contents and click handling all read the shared dataList, whose groups keep
 * their own expanded flag and whose files keep their own selected flag. Checkbox clicks go to the
 * presenter and are followed by notifyDataSetChanged so every visible row is redrawn from the
 * changed flags. Tapping a file opens a video viewer for mp4 paths or FileBigImageActivity for the
 * rest, except when fileType is 1.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.cytaro.ImageLoader;
import com.zenretec.R;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.targetsdk.ShareFileUriHelper;
import com.zenretec.ui.dumpclean.CleanTimeChecker;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.tencent.presenter.TencentDetailPresenter;
import com.zenretec.ui.filebrowser.FileBigImageActivity;
import com.zenretec.util.ScreenUtil;

import java.io.File;
import java.util.List;

/**
 * list形式的数据适配器
 */
class TencentDetailAdapter extends BaseExpandableListAdapter
        implements View.OnClickListener, TencentDetailActivity.AdapterOp {

    /**
     * Inflater and resources come from the tracker's application context rather than the passed
     * activity, which is only kept for starting activities and loading images.
     */
    private LayoutInflater inflater;
    private Resources resources;
    private List<ListDataMode> dataList;
    private TencentDetailPresenter presenter;
    private Activity activity;
    /**
     * True when fileType is 1; in this mode tiles show a modification time instead of an export
     * state and get no thumbnail or preview tap.
     */
    private boolean isVideoMode;
    /**
     * Pixel width used as both target width and height when loading a tile image; set once in the
     * constructor and not updated afterwards.
     */
    private int itemWidth = 0;
    private int fileType;
    //来源位置 ：垃圾分类进入 ， 微信瘦身-清理QQ进入
    private String sourceTag;

    /**
     * Builds all cached state up front, so the adapter is ready for the list as soon as it is
     * constructed; dataList may be null, in which case getGroupCount reports 0.
     */
    TencentDetailAdapter(Activity activity, final int fileType, List<ListDataMode> dataList, TencentDetailPresenter
            presenter, String sourceTag) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(AppActivityTracker.getContext());
        this.resources = AppActivityTracker.getContext().getResources();
        this.presenter = presenter;
        this.isVideoMode = fileType == 1;
        this.fileType = fileType;
        this.sourceTag = sourceTag;
        this.dataList = dataList;
        initItemWidth(activity);
    }


    /**
     * Splits the screen width, less 12dp, into three equal tiles; for example, 1080px with 12dp at
     * density 3 (36px) gives (1080 - 36) / 3 = 348px per tile.
     */
    private void initItemWidth(Activity activity) {
        itemWidth = (ScreenUtil.getScreenWidth(activity) - DensityUtil.dp2px(activity, 12.0F)) / 3;
    }

    @Override
    public int getGroupCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            ListDataMode mode = dataList.get(groupPosition);
            List<JunkItem> datas = mode.getFiles();
            if (datas != null) {
                return (int) Math.ceil(datas.size() / 3.0);
            }
        } catch (Exception e) {

        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupMode(groupPosition);
    }

    /**
     * Returns null for positions at or past the end, so callers below check for null before
     * reading a group.
     */
    public ListDataMode getGroupMode(int groupPosition) {
        return groupPosition < dataList.size() ? dataList.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, final int childPosition) {
        ListDataMode mode = getGroupMode(groupPosition);
        return mode == null ? null : mode.getFiles().get(childPosition * 3);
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ListDataMode mode = getGroupMode(groupPosition);
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.wechat_group_view, parent, false);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.sizeText = (TextView) convertView.findViewById(R.id.tv_size);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.cb_status);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        if (mode != null) {
            holder.timeText.setText(mode.getKey());
            holder.sizeText.setText(SizeFormatter.formatSize(mode.getTotalSize()));

            // The arrow follows the expanded flag kept on the model by onGroupExpanded and
            // onGroupCollapsed.
            if (mode.isExpanded()) {
                holder.timeText.setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(R.drawable.junk_group_arrow_down), null, null, null);
            } else {
                holder.timeText.setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(R.drawable.junk_group_arrow_up), null, null, null);
            }
            final boolean allSelected = isAllSelected(mode.getFiles());
            if (allSelected) {
                holder.checkBox.setSelected(true);
            } else {
                holder.checkBox.setSelected(false);
            }
            // The listener captures this bind's allSelected, so one tap asks the presenter to
            // apply the opposite state to the whole group's file list and then redraws.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.changeList(mode.getFiles(), !allSelected);
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * Null entries are skipped; an empty or null list counts as not all selected, so an empty
     * group shows an unselected box.
     */
    private boolean isAllSelected(List<JunkItem> items) {
        if (items == null || items.size() == 0) {
            return false;
        }
        boolean flag = true;
        for (JunkItem item : items) {
            if (null != item && !item.selected) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ListDataMode dataMode = getGroupMode(groupPosition);
        JunkItem[] datas = new JunkItem[3];
        int start = childPosition * 3;
        if (dataMode != null) {
            List<JunkItem> items = dataMode.getFiles();
            final int length = items.size();
            // Example: row 2 of a seven-file group starts at p = 6, fills slot 0 and stops because
            // p reaches length 7, leaving slots 1 and 2 null.
            for (int i = 0, p = start; p < length && i < 3; ++i, ++p) {
                datas[i] = items.get(p);
            }
        }
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.wechat_child_view, parent, false);
            holder.frame0 = convertView.findViewById(R.id.fl0);
            holder.image0 = (ImageView) convertView.findViewById(R.id.sdv0);
            holder.playIcon0 = convertView.findViewById(R.id.iv_video_play0);
            holder.check0 = (ImageView) convertView.findViewById(R.id.cb_status0);
            holder.size0Text = (TextView) convertView.findViewById(R.id.tv_size0);
            holder.time0Text = (TextView) convertView.findViewById(R.id.tv_time0);

            holder.frame1 = convertView.findViewById(R.id.fl1);
            holder.image1 = (ImageView) convertView.findViewById(R.id.sdv1);
            holder.playIcon1 = convertView.findViewById(R.id.iv_video_play1);
            holder.check1 = (ImageView) convertView.findViewById(R.id.cb_status1);
            holder.size1Text = (TextView) convertView.findViewById(R.id.tv_size1);
            holder.time1Text = (TextView) convertView.findViewById(R.id.tv_time1);

            holder.frame2 = convertView.findViewById(R.id.fl2);
            holder.image2 = (ImageView) convertView.findViewById(R.id.sdv2);
            holder.playIcon2 = convertView.findViewById(R.id.iv_video_play2);
            holder.check2 = (ImageView) convertView.findViewById(R.id.cb_status2);
            holder.size2Text = (TextView) convertView.findViewById(R.id.tv_size2);
            holder.time2Text = (TextView) convertView.findViewById(R.id.tv_time2);

            // In video mode the placeholder image is set once when the row view is created; later
            // binds never replace it because loadImage is only called outside video mode.
            if (isVideoMode) {
                loadVoiceDefault(holder.image0);
                loadVoiceDefault(holder.image1);
                loadVoiceDefault(holder.image2);
            }
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        if (datas[0] != null) {
            JunkItem data = datas[0];
            holder.frame0.setVisibility(View.VISIBLE);
            holder.size0Text.setText(SizeFormatter.formatSize(data.size));

            // The file is stored on the checkbox under item_index so the shared onClick of this
            // adapter can find which file was tapped.
            holder.check0.setTag(R.id.item_index, datas[0]);
            holder.check0.setOnClickListener(this);
            if (datas[0].selected) {
                holder.check0.setSelected(true);
            } else {
                holder.check0.setSelected(false);
            }
            if (isVideoMode) {
                holder.time0Text.setVisibility(View.VISIBLE);
                holder.time0Text.setText(CleanTimeChecker.formatTime(datas[0].lastModified));
            } else {
                // Preview taps are wired only outside video mode; the click position passed is
                // start plus the slot, which is the file's index in the group's list.
                setExportStatus(holder.time0Text, data);
                holder.frame0.setTag(R.id.item_index, datas[0]);
                holder.frame0.setOnClickListener(createPreviewClickListener((dataMode == null ? "" :
                        dataMode.getKey()), start));
                loadImage(holder.image0, UriUtil.parseUriOrNull("file://" + datas[0].path), datas[0].centerCrop);
            }
            // The play icon depends only on the path suffix, so it is set in both modes.
            if (datas[0].path.endsWith("mp4")) {
                holder.playIcon0.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon0.setVisibility(View.GONE);
            }
        } else {
            holder.frame0.setVisibility(View.INVISIBLE);
        }

        // Same binding as slot 0 for the second file of the row, with list position start + 1.
        if (datas[1] != null) {
            JunkItem data = datas[1];
            holder.frame1.setVisibility(View.VISIBLE);
            holder.size1Text.setText(SizeFormatter.formatSize(data.size));

            holder.check1.setTag(R.id.item_index, datas[1]);
            holder.check1.setOnClickListener(this);
            if (datas[1].selected) {
                holder.check1.setSelected(true);
            } else {
                holder.check1.setSelected(false);
            }
            if (isVideoMode) {
                holder.time1Text.setVisibility(View.VISIBLE);
                holder.time1Text.setText(CleanTimeChecker.formatTime(datas[1].lastModified));
            } else {
                setExportStatus(holder.time1Text, data);
                holder.frame1.setTag(R.id.item_index, datas[1]);
                holder.frame1.setOnClickListener(createPreviewClickListener((dataMode == null ? "" :
                        dataMode.getKey()), start + 1));
                loadImage(holder.image1, UriUtil.parseUriOrNull("file://" + datas[1].path), datas[1].centerCrop);
            }

            if (datas[1].path.endsWith("mp4")) {
                holder.playIcon1.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon1.setVisibility(View.GONE);
            }
        } else {
            holder.frame1.setVisibility(View.INVISIBLE);
        }

        // Same binding as slot 0 for the third file of the row, with list position start + 2.
        if (datas[2] != null) {
            JunkItem data = datas[2];
            holder.frame2.setVisibility(View.VISIBLE);
            holder.size2Text.setText(SizeFormatter.formatSize(data.size));

            holder.check2.setTag(R.id.item_index, datas[2]);
            holder.check2.setOnClickListener(this);
            if (datas[2].selected) {
                holder.check2.setSelected(true);
            } else {
                holder.check2.setSelected(false);
            }
            if (isVideoMode) {
                holder.time2Text.setVisibility(View.VISIBLE);
                holder.time2Text.setText(CleanTimeChecker.formatTime(datas[2].lastModified));
            } else {
                setExportStatus(holder.time2Text, data);
                holder.frame2.setTag(R.id.item_index, datas[2]);
                holder.frame2.setOnClickListener(createPreviewClickListener((dataMode == null ? "" :
                        dataMode.getKey()), start + 2));
                loadImage(holder.image2, UriUtil.parseUriOrNull("file://" + datas[2].path), datas[2].centerCrop);
            }

            if (datas[2].path.endsWith("mp4")) {
                holder.playIcon2.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon2.setVisibility(View.GONE);
            }
        } else {
            holder.frame2.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * <p>
     * 设置文件是否已导出，
     * </p>
     *
     * @param exportStatusText 子项 -》状态
     * @param data             对应的单个文件
     */
    private void setExportStatus(TextView exportStatusText, JunkItem data) {
        // Status 1 and 2 restyle the label with white 11sp text, small padding and a status color;
        // any other value hides the label.
        if (exportStatusText == null || data == null) {
            return;
        }
        int status = data.getState();
        if (status == 1) {//导出成功
            exportStatusText.setVisibility(View.VISIBLE);
            exportStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            exportStatusText.setTextColor(Color.WHITE);
            exportStatusText.setText(R.string.has_export);
            exportStatusText.setPadding(4, 2, 4, 2);
            exportStatusText.setBackgroundColor(resources.getColor(R.color.wechat_export_success_bg));
        } else if (status == 2) {//导出失败
            exportStatusText.setVisibility(View.VISIBLE);
            exportStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            exportStatusText.setTextColor(Color.WHITE);
            exportStatusText.setPadding(4, 2, 4, 2);
            exportStatusText.setText(R.string.export_fail);
            exportStatusText.setBackgroundColor(resources.getColor(R.color.wechat_export_fail_bg));
        } else {//未导出
            exportStatusText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag(R.id.item_index);
        if (tag != null && tag instanceof JunkItem) {
            presenter.changeSingle((JunkItem) tag);
            notifyDataSetChanged();
        }
    }

    /**
     * Requests a square image of itemWidth pixels with a grid placeholder; centerCrop comes from
     * the file item itself.
     */
    private void loadImage(ImageView imageView, Uri uri,boolean centerCrop) {
        if (imageView == null) {
            return;
        }
        ImageLoader.loadImage(activity, imageView, uri, R.drawable.image_item_griw_default,
                itemWidth, itemWidth,centerCrop);
    }

    /**
     * Loads the same drawable as both image and placeholder, without center cropping.
     */
    private void loadVoiceDefault(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        ImageLoader.loadImage(activity, imageView, R.drawable.voice_default, R.drawable.voice_default,false);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        ListDataMode mode = getGroupMode(groupPosition);
        if (mode != null) {
            mode.setExpanded(true);
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        ListDataMode mode = getGroupMode(groupPosition);
        if (mode != null) {
            mode.setExpanded(false);
        }
    }

    /**
     * @param position 在集合中的索引
     */
    private View.OnClickListener createPreviewClickListener(final String modeName, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null) {
                    return;
                }
                Object data = v.getTag(R.id.item_index);
                if (data == null || !(data instanceof JunkItem)) {
                    return;
                }
                JunkItem junkItem = (JunkItem) data;
                String filepath = junkItem.path;
                File file = new File(filepath);
                if (!TextUtils.isEmpty(filepath) && file.exists()) {
                    // mp4 files go to any external viewer through a shareable URI with read
                    // permission granted; the new-task flag lets the intent start outside the
                    // current task.
                    if (filepath.endsWith("mp4")) {
                        Intent itOpen = new Intent();
                        itOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        itOpen.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        itOpen.setAction(Intent.ACTION_VIEW);
                        itOpen.setDataAndType(ShareFileUriHelper.getShareUri(activity, file), "video/*");
                        activity.startActivity(itOpen);
                    } else {
                        // Other files open in FileBigImageActivity with the file type, group key
                        // and list position, so the viewer can locate the tapped file within that
                        // group.
                        Intent intent = new Intent(activity, FileBigImageActivity.class);
                        intent.putExtra("key_file_type", fileType);
                        intent.putExtra("key_mode_name", modeName);
                        intent.putExtra("position", position);
                        //当前来源 QQ,微信
                        intent.putExtra("key_from", "clean_qq".equals(sourceTag) ? FileBigImageActivity.SOURCE_QQ
                                : "clean_pic".equals(sourceTag) ? FileBigImageActivity.SOURCE_PIC : FileBigImageActivity.SOURCE_WECHAT);
                        // Forwards the hosting activity's own WECHAT_POSITION extra, defaulting to
                        // 0 when the hosting intent lacks it.
                        intent.putExtra(TencentCleanActivity.WECHAT_POSITION,
                                activity.getIntent().getIntExtra(TencentCleanActivity.WECHAT_POSITION, 0));
                        // Request code 1 is used, so the result comes back to the hosting
                        // activity. key_from names the scanner and wechat_position its category.
                        activity.startActivityForResult(intent, 1);
                    }
                }
            }
        };
    }

    @Override
    public void setData(List<ListDataMode> dataList) {
        if (dataList == null) {
            return;
        }
        this.dataList = dataList;
        super.notifyDataSetChanged();
    }

    /**
     * Cached views of a group row, stored in the row's tag to avoid repeated lookups.
     */
    private static class GroupViewHolder {
        TextView timeText;
        TextView sizeText;
        ImageView checkBox;
    }

    /**
     * Cached views of a child row, one set of frame, image, play icon, checkbox, size and time
     * views for each of the three tile slots, numbered 0 to 2 in row order.
     */
    private static class ChildViewHolder {

        View frame0;
        ImageView image0;
        View playIcon0;
        ImageView check0;
        TextView size0Text;
        TextView time0Text;

        View frame1;
        ImageView image1;
        View playIcon1;
        ImageView check1;
        TextView size1Text;
        TextView time1Text;

        View frame2;
        ImageView image2;
        View playIcon2;
        ImageView check2;
        TextView size2Text;
        TextView time2Text;
    }
}
