/*
 * Holds one APK row's icon, name, size, version name, version info and check views. Each is looked
 * up once when the holder is built, so binding a recycled row needs no further view searches.
 */
package com.zenretec.ui.manager;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenretec.R;
import com.zenretec.ui.widget.RecyclerViewPlus;

/**
 * Row holder of ApkManageAdapter, bound to apk_manage_item.
 */
class ApkViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    SimpleDraweeView mIcon;
    TextView mAppName;
    TextView mAppSize;
    TextView mAppVersion;
    TextView mTips;
    View check;

    ApkViewHolder(View itemView) {
        super(itemView);
        mIcon = itemView.findViewById(R.id.iv_app_icon);
        mAppName = itemView.findViewById(R.id.tv_app_name);
        mAppSize = itemView.findViewById(R.id.tv_apk_size);
        mAppVersion = itemView.findViewById(R.id.tv_version_name);
        mTips = itemView.findViewById(R.id.tv_version_info);
        check = itemView.findViewById(R.id.iv_check);
    }
}
