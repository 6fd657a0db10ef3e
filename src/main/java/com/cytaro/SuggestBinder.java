/*
 * Fills a suggestion row for one content item and lets the user toggle that item for cleaning. The
 * item's state chooses the row's look: 2 shows only the completed icon, 1 shows the size with a
 * spinning cleaning icon, and any other value shows the size and a checkbox. In that last case a
 * click flips the item's checked flag, refreshes the shared selection state and redraws the whole
 * adapter.
 */
package com.cytaro;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.melrevik.libclean.tencent.model.ContentItem;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentRecyclerViewAdapter;
import com.zenretec.ui.dumpclean.tencent.view.TencentRecyclerViewAdapter.InnerViewHolderSuggest;

public class SuggestBinder extends ItemBinder<InnerViewHolderSuggest, ContentItem> {
	private Context context;
	private SelectionState cleanItemInfo;
	private TencentRecyclerViewAdapter adapter;

	public SuggestBinder(Context context, SelectionState cleanItemInfo,
						 TencentRecyclerViewAdapter adapter,
						 InnerViewHolderSuggest holder, ContentItem data) {
        super(holder, data);
		this.context = context;
		this.cleanItemInfo = cleanItemInfo;
		this.adapter = adapter;
	}
	
	@Override
	public void bindItem(InnerViewHolderSuggest holder, final ContentItem data) {
		if (holder == null || data == null || context == null) {
			return;
		}
		
		holder.itemView.setEnabled(true);

		holder.name.setText(data.getName());
		holder.icon.setImageResource(data.getIconRes());
		holder.sizeText.setText(SizeFormatter.formatSize(data.getSize()));

		if (data.getState() == 2) { //清理完成
			holder.checkIcon.setVisibility(View.GONE);
			holder.sizeText.setVisibility(View.GONE);
			holder.cleaningIcon.setVisibility(View.GONE);
			holder.completeIcon.setVisibility(View.VISIBLE);

			// Stops any rotation left over from the cleaning state, including one on a reused
			// holder.
			holder.cleaningIcon.clearAnimation();
		} else if(data.getState() == 1) { //正在清理
			holder.checkIcon.setVisibility(View.GONE);
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.cleaningIcon.setVisibility(View.VISIBLE);
			holder.completeIcon.setVisibility(View.GONE);

			// Starts the animation only when none is attached, so that rebinding during cleaning
			// does not restart the rotation on every refresh.
			if (holder.cleaningIcon.getAnimation() == null) {
				Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
				// A linear interpolator makes the icon turn at a constant speed.
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				holder.cleaningIcon.startAnimation(operatingAnim);
			}
		} else {
			holder.checkIcon.setVisibility(View.VISIBLE);
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.cleaningIcon.setVisibility(View.GONE);
			holder.completeIcon.setVisibility(View.GONE);

			//设置选中框监听，点击事件
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggling is ignored once the activity's static canClean flag shows that
					// cleaning has begun.
					if (TencentCleanActivity.canClean) { //未进入清理状态
						boolean selected = data.isChecked();

						data.setChecked(!selected);
						
						if (cleanItemInfo != null) {
                            cleanItemInfo.refresh();
						}
						
						if (adapter != null) {
							// Redraws every row, not just this one.
							adapter.notifyDataSetChanged();
						}
					}
				}
			});

			//设置选中框选中状态
			holder.checkIcon.setSelected(data.isChecked());

			holder.cleaningIcon.clearAnimation();
		}
	}

}
