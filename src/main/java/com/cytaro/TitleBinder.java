/*
 * Writes the NamedValue's value into a title row's text, and does nothing when the holder or the
 * data is null.
 */
package com.cytaro;

import com.zenretec.ui.dumpclean.tencent.view.TencentRecyclerViewAdapter.InnerViewHolderTitle;

public class TitleBinder extends ItemBinder<InnerViewHolderTitle, NamedValue> {
	
	public TitleBinder(InnerViewHolderTitle holder, NamedValue data) {
		super(holder, data);
	}

	@Override
	public void bindItem(InnerViewHolderTitle holder, NamedValue data) {
		if (holder == null || data == null) {
			return;
		}

		holder.titleText.setText(data.value);
	}

}
