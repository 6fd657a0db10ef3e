/*
 * Sets the text, colour and background of the clean button row from the shared selection state. A
 * flagged state shows the grey cleaning tip. Otherwise, a selection shows the total selected size
 * on the active button and sends clicks to the listener with this row's position. With nothing
 * selected, the grey idle tip is shown.
 */
package com.cytaro;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;
import com.zenretec.ui.dumpclean.tencent.view.TencentRecyclerViewAdapter.InnerViewHolderSuggestBtn;

public class SuggestBtnBinder extends ItemBinder<InnerViewHolderSuggestBtn, SelectionState> {
	
	private int position;
    private RecyclerViewClickListener clickListener;
	
	public SuggestBtnBinder(RecyclerViewClickListener listener, int position,
							InnerViewHolderSuggestBtn holder, SelectionState data) {
		super(holder, data);
		this.position = position;
		this.clickListener = listener;
	}
	
	@Override
	public void bindItem(InnerViewHolderSuggestBtn holder, SelectionState data) {
		if (holder == null || data == null) {
			return;
		}
		
		holder.itemView.setEnabled(true);

		//根据清理过程状态，设置按钮文字样式
		if (data.getHasFlagged()) { //清理过程中
			holder.suggestButton.setText(AppActivityTracker.getContext().getString(R.string.tencent_cleaning_tip));
			holder.suggestButton.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.tencent_clean_btn_txt_clean_color));
			holder.suggestButton.setBackgroundResource(R.drawable.bg_tencent_clean_suggest_btn_gray);
		} else if (data.getHasSelectedItem()) { //没清理，有选择要清理项
			// The total selected size is formatted by SizeFormatter and inserted into the
			// tencent_clean_size string.
			holder.suggestButton.setText(AppActivityTracker.getContext().getString(R.string.tencent_clean_size,
					SizeFormatter.formatSize(data.getTotalSize())));
			holder.suggestButton.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.white));
			holder.suggestButton.setBackgroundResource(R.drawable.bg_tencent_clean_suggest_btn);
			holder.suggestButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						// Passes the position stored at construction, so the listener knows which
						// row was clicked.
						clickListener.onClick(v, position);
					}
				}
			});
		} else { //没清理，无选择要清理项
			holder.suggestButton.setText(AppActivityTracker.getContext().getString(R.string.tencent_clean_tip));
			holder.suggestButton.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.tencent_clean_btn_txt_clean_color));
			holder.suggestButton.setBackgroundResource(R.drawable.bg_tencent_clean_suggest_btn_gray);
		}

	}

}
