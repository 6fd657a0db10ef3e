/*
 * Binds a list of similar-picture groups into the content rows of a header/footer RecyclerView
 * adapter. Each row shows a date header only when its day differs from the previous group's day.
 * The row then rebuilds its pictures as horizontal lines of three fixed-width cells. Both the
 * picture and the checkbox of every cell share one click listener and carry their item as a tag.
 * setClickListener should be called before rows bind, because cells only pick up the listener held
 * at bind time.
 */
package com.zenretec.ui.dumpclean.pic.similar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.libclean.pic.similar.SimilarPicBO;
import com.melrevik.libclean.pic.similar.SimilarPicItem;
import com.cytaro.ImageLoader;
import com.zenretec.R;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.library.util.ScreenUtil;
import com.zenretec.ui.dumpclean.CleanTimeChecker;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.List;

public class SimilarPictureAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

	private Context                   context;
	private LayoutInflater            inflater       = null;
	private List<SimilarPicBO>        items;
	private View.OnClickListener clickListener;
	private int                       itemWidth      = 0;

	public SimilarPictureAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Subtracts two 15dp side paddings and four 9dp gaps, then splits the rest in three. For
		// example, if dp2px(15) is 45 and dp2px(9) is 27 on a 1080px screen, the width is (1080 -
		// 90 - 108) / 3 = 294.
		itemWidth = (ScreenUtil.getScreenWidth() - DensityUtil.dp2px(15) * 2 - DensityUtil.dp2px(9) * 4) / 3;
	}

	public void setItems(List<SimilarPicBO> items) {
		// A null list is ignored, so the previous items stay and no refresh happens.
		if (items != null) {
			this.items = items;
			notifyDataSetChanged();
		}
	}

	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public int getContentItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
		// Only a DateViewHolder with a non-null group is bound; any other position or holder is
		// left untouched.
		if (position >= 0 && position < getItemCount()) {
			SimilarPicBO data = items.get(position);
			if (holder instanceof DateViewHolder && data != null) {
				bindGroup((DateViewHolder)holder, data, position);
			}
		}
	}

	@Override
	public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
		View v = inflater.inflate(R.layout.layout_similar_pic, parent, false);
		return new DateViewHolder(v);
	}


	private void bindGroup(DateViewHolder holder, SimilarPicBO data, int position) {
		// Holders are recycled, so cells from an earlier group must be removed before new ones are
		// added.
		holder.container.removeAllViews();
		if (data == null) {
			return;
		}
		// A header is hidden only when the previous group exists and falls on the same day. For
		// example, groups at 09:00 and 18:00 on one day show a single header.
		if (position != 0) {
			if (items.get(position - 1) != null &&
					CleanTimeChecker.isSameDay(items.get(position - 1).getTime(), data.getTime())) {
				holder.dateView.setVisibility(View.GONE);
			} else {
				holder.dateView.setVisibility(View.VISIBLE);
				holder.dateView.setText(data.getTimeName());
			}
		} else {
			holder.dateView.setVisibility(View.VISIBLE);
			holder.dateView.setText(data.getTimeName());
		}
		if (data.getSamePics() == null) {
			return;
		}
		List<SimilarPicItem> samePics = data.getSamePics();
		LinearLayout layout = null;
		for (int i = 0; i < samePics.size(); i++) {

			// A new line starts at indexes 0, 3, 6 and so on. Seven pictures give three lines,
			// with one cell in the last line.
			if (i % 3 == 0) {
				layout = new LinearLayout(context);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				if (i != 0) {
					llp.topMargin = DensityUtil.dp2px(9);
				}
				layout.setOrientation(LinearLayout.HORIZONTAL);
				holder.container.addView(layout, llp);
			}
			addPictureItem(layout, samePics.get(i), i);
		}
	}

	private void addPictureItem(LinearLayout layout, SimilarPicItem picItem, int index) {
		if (layout == null) {
			return;
		}
		// A null picture is skipped but still uses its index, so its slot in the line stays empty.
		if (picItem == null) {
			return;
		}
		View view = inflater.inflate(R.layout.layout_similar_pic_item, layout, false);
		ImageView iv_pic = (ImageView)view.findViewById(R.id.iv_pic);
		TextView tv_size = (TextView)view.findViewById(R.id.tv_size);
		ImageView iv_status = (ImageView)view.findViewById(R.id.iv_the_best_status);
		ImageView cb_status = (ImageView)view.findViewById(R.id.cb_status);
		ImageLoader.display(context, iv_pic, picItem.path, 5.0f, false);

		tv_size.setText(SizeFormatter.formatSize(picItem.size));

		if (picItem.isTheBest()) {
			iv_status.setVisibility(View.VISIBLE);
		} else {
			iv_status.setVisibility(View.GONE);
		}
		cb_status.setSelected(picItem.selected);
		// Selected pictures are dimmed to 60% opacity so they stand apart from kept ones.
		iv_pic.setAlpha(picItem.selected ? 0.6f : 1.0f);

		setItemListeners(iv_pic, cb_status, picItem);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
		layoutParams.width = itemWidth;
		// Only the first two cells of a line get a right margin, so the third ends flush.
		int i = index % 3;
		if (i == 0 || i == 1) {
			layoutParams.rightMargin = DensityUtil.dp2px(9);
		}
		view.setLayoutParams(layoutParams);
		layout.addView(view);
	}

	private void setItemListeners(ImageView iv, ImageView cb, SimilarPicItem item) {
		// The tag lets the shared listener find which picture item was tapped.
		iv.setTag(R.id.click_item, item);
		cb.setTag(R.id.click_item, item);
		cb.setOnClickListener(clickListener);
		iv.setOnClickListener(clickListener);
	}

	class DateViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
		public TextView        dateView;
		public LinearLayout container;

		public DateViewHolder(@NonNull View view) {
			super(view);
			dateView = (TextView)view.findViewById(R.id.tv_date);
			container = (LinearLayout)view.findViewById(R.id.ll_container);
		}
	}

}
