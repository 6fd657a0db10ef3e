/*
 * Adapts a list of mixed objects to a RecyclerView adapter that can also carry headers and
 * footers, and draws each ApkSubItem entry as one row of the apk_manage_item layout. Callers fill
 * the list with addItems or swap it with replaceItems, and both trigger a full redraw. The base
 * adapter then uses the content count, a single view type, a new holder for each row and a bind
 * for each visible position.
 */
package com.zenretec.ui.manager;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevik.libclean.mode.ApkSubItem;
import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

class ApkManageAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {


    private Activity activity;
    /**
     * Every content row reports this one type, so onCreateContentViewHolder builds all rows from
     * the same layout.
     */
    private final static int ITEM_VIEW_TYPE = 7;
    private List<Object> items = new ArrayList<>();

    ApkManageAdapter(Activity activity) {
        this.activity = activity;
    }

    public void addItems(@NonNull List<Object> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Clearing first and then reusing addItems means one notifyDataSetChanged covers both the
     * removal and the new entries.
     */
    public void replaceItems(@NonNull List<Object> items) {
        this.items.clear();
        this.addItems(items);
    }

    @Override
    public int getContentItemCount() {
        int count = 0;
        if ((items != null) && (!items.isEmpty())) {
            count = items.size();
        }
        return count;
    }

    @Override
    protected int getContentItemViewType(int position) {
        return ITEM_VIEW_TYPE;
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        bindApkItem((ApkViewHolder)holder, position);
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(activity).inflate(R.layout.apk_manage_item, parent, false);
        ApkViewHolder holder = new ApkViewHolder(convertView);
        return holder;
    }


    /**
     * Entries that are not ApkSubItem, or whose mApkData is null, leave the holder's views
     * untouched.
     */
    private void bindApkItem(ApkViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        Object object = items.get(position);
        if (object instanceof ApkSubItem) {
            ApkSubItem apkSubItem = (ApkSubItem) object;

            if (apkSubItem.mApkData != null) {
                holder.mIcon.setImageURI(apkSubItem.mApkData.mIconUri);
                holder.mAppName.setText(apkSubItem.mApkData.mAppName);
                // Size and version use GONE when empty so the row collapses around the missing
                // text, while the tips below use INVISIBLE so their space is kept.
                if (TextUtils.isEmpty(apkSubItem.mApkData.mAppSize)) {
                    holder.mAppSize.setVisibility(View.GONE);
                } else {
                    holder.mAppSize.setVisibility(View.VISIBLE);
                    holder.mAppSize.setText(apkSubItem.mApkData.mAppSize);
                }

                if (TextUtils.isEmpty(apkSubItem.mApkData.mAppVersion)) {
                    holder.mAppVersion.setVisibility(View.GONE);
                } else {
                    holder.mAppVersion.setVisibility(View.VISIBLE);
                    holder.mAppVersion.setText(apkSubItem.mApkData.mAppVersion);
                }

                if (TextUtils.isEmpty(apkSubItem.mApkData.mTips)) {
                    holder.mTips.setVisibility(View.INVISIBLE);
                } else {
                    holder.mTips.setVisibility(View.VISIBLE);
                    holder.mTips.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.color_text4));
                    holder.mTips.setText(apkSubItem.mApkData.mTips);
                }
                holder.check.setSelected(apkSubItem.isChecked);
            }
        }
    }
}
