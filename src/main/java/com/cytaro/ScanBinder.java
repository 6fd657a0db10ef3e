/*
 * Fills a scan-progress row from a content item: the name and icon, plus a progress image that
 * animates the loading drawable until scanFinished is true and then shows a selected checkbox.
 */
package com.cytaro;

import com.melrevik.libclean.tencent.model.ContentItem;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.tencent.view.TencentRecyclerViewAdapter.InnerViewHolderScan;

public class ScanBinder extends ItemBinder<InnerViewHolderScan, ContentItem> {

	public ScanBinder(InnerViewHolderScan holder, ContentItem data) {
		super(holder, data);
	}

	@Override
	public void bindItem(InnerViewHolderScan holder, ContentItem data) {
		if (holder == null || data == null) {
			return;
		}
		
		// Scan rows are disabled, while suggestion and button rows are enabled.
		holder.itemView.setEnabled(false);
		
		holder.name.setText(data.getName());
		holder.icon.setImageResource(data.getIconRes());
		
		// The progress view can be absent, in which case only the name and icon are set.
		if (holder.progress != null) {
			if (data.scanFinished) {
				holder.progress.stopAnim();
				holder.progress.setBackgroundDrawable(null);
				holder.progress.setImageResource(R.drawable.checkbox_select);
			} else {
				holder.progress.setImageDrawable(null);
				holder.progress.setBackgroundResource(R.drawable.img_loading);
				holder.progress.startAnim();
			}
		}
	}

}
