/*
 * Binds a scanning row: the row is disabled, its name and picture count are shown, and the
 * progress image shows a checkbox when the group is checked or a running loading animation
 * otherwise.
 */
package com.zenretec.ui.dumpclean.pic.adapter;

import android.view.View;

import com.cytaro.ItemBinder;
import com.melrevik.libclean.pic.scan.PicScanGroup;
import com.zenretec.R;

public class ScanItemBinder extends ItemBinder<PicCleanAdapter.InnerViewHolderScan, PicScanGroup> {

    public ScanItemBinder(PicCleanAdapter.InnerViewHolderScan holder, PicScanGroup data) {
        super(holder, data);
    }

    @Override
    public void bindItem(PicCleanAdapter.InnerViewHolderScan viewHolder, PicScanGroup data) {
        if (viewHolder == null || data == null) return;
        // Scanning rows do not take input.
        viewHolder.itemView.setEnabled(false);
        viewHolder.nameText.setText(data.getName());
        if (viewHolder.progressImage != null) {
            if (data.isChecked()) {
                // The animation is stopped and the background cleared before the checkbox is set,
                // so a checked row shows a still image.
                viewHolder.progressImage.stopAnim();
                viewHolder.progressImage.setBackgroundDrawable(null);
                viewHolder.progressImage.setImageResource(R.drawable.checkbox_select);
            } else {
                viewHolder.progressImage.setImageDrawable(null);
                viewHolder.progressImage.setBackgroundResource(R.drawable.img_loading);
                viewHolder.progressImage.startAnim();
            }
        }
        viewHolder.countText.setVisibility(View.VISIBLE);
        viewHolder.countText.setText(data.picCount + "张");
    }

}
