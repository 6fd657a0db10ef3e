/*
 * Shows the power-saving scan's apps as rows of icon and name inside a header/footer RecyclerView
 * adapter. The adapter keeps its own copy of the apps, filled by setItems, and both the content
 * count and the bind position index that copy.
 */
package com.zenretec.ui.power;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.libclean.mode.InstalledApp;
import com.zenretec.R;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the apps found by the power-saving scan (icon and name), below the count header.
 */
class PowerScanResultAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    private final Activity activity;
    private final List<InstalledApp> items = new ArrayList<>();

    PowerScanResultAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Copies the apps and redraws the list, so later changes to the caller's list show only after
     * the next call.
     */
    public void setItems(@NonNull List<InstalledApp> apps) {
        items.clear();
        items.addAll(apps);
        notifyDataSetChanged();
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, since RecyclerView attaches the row
        // itself.
        return new AppViewHolder(LayoutInflater.from(activity).inflate(R.layout.power_scan_result_item, parent, false));
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        InstalledApp app = items.get(position);
        AppViewHolder appHolder = (AppViewHolder) holder;
        appHolder.icon.setImageURI(UriUtil.parseUriOrNull("app://" + app.packageName));
        appHolder.name.setText(app.appName);
    }

    /**
     * Caches the two views of power_scan_result_item so binding skips findViewById.
     */
    static class AppViewHolder extends ContentViewHolder {
        final SimpleDraweeView icon;
        final TextView name;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
