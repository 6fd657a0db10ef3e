/*
 * Fills a finished picture-group row according to the group's state: state 2 shows a completed
 * mark and drops the click listener, and state 1 shows a spinning cleaning icon with a grey,
 * unclickable button. Any other state shows the formatted total size, plus a clean-all button only
 * for the group named as pic_garbage. Outside state 2, a group with no pictures shows an
 * empty-result message instead of thumbnails. Because holders are recycled, each branch sets the
 * visibility of the views it depends on. bindThumbnails loads up to four preview paths through
 * ImageLoader with the rounded, center-cropped options built in the constructor.
 */
package com.zenretec.ui.dumpclean.pic.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cytaro.ImageLoader;
import com.cytaro.ItemBinder;
import com.melrevik.libclean.pic.scan.PicScanGroup;
import com.zenretec.R;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;

public class PicItemBinder extends ItemBinder<PicCleanAdapter.InnerViewHolderPic, PicScanGroup> {
    private RecyclerViewClickListener itemClickListener;
    private int position;
    private RequestOptions requestOptions;
    private Context context;
    private View.OnClickListener cleanClickListener;

    public PicItemBinder(Context context, RecyclerViewClickListener listener, int position, PicCleanAdapter.InnerViewHolderPic holder, PicScanGroup data, View.OnClickListener cleanClickListener) {
        super(holder, data);
        this.position = position;
        this.itemClickListener = listener;
        this.context = context;
        // Center-crops first, then rounds the corners by 5dp converted to pixels, so the corners
        // are cut on the cropped image; a fresh set is built for every binder.
        requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(5.0F))));
        this.cleanClickListener = cleanClickListener;
    }

    @Override
    public void bindItem(PicCleanAdapter.InnerViewHolderPic viewHolder, PicScanGroup data) {
        if (viewHolder == null || data == null) return;
        viewHolder.nameText.setText(data.getName());
        // Set before the state check so the completed state can clear it afterwards; position is
        // the adapter index captured when the binder was created.
        viewHolder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onClick(v, position);
        });

        // State 2 is the completed state: thumbnails and button are hidden and the row stops
        // responding to clicks.
        if (data.getState() == 2) {
            viewHolder.goIcon.setVisibility(View.VISIBLE);
            viewHolder.totalSizeText.setVisibility(View.VISIBLE);
            viewHolder.cleaningIcon.setVisibility(View.GONE);
            // Stops a rotation left over from a recycled holder last bound in state 1.
            viewHolder.cleaningIcon.clearAnimation();
            viewHolder.fourPicLayout.setVisibility(View.GONE);
            viewHolder.cleanButtonLayout.setVisibility(View.GONE);
            viewHolder.totalSizeText.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.color_clean_over));
            viewHolder.totalSizeText.setText(AppActivityTracker.getContext().getString(R.string.pic_clean_over));
            viewHolder.totalSizeText.setPadding(0, 0, DensityUtil.dp2px(5.0F), 0);
            viewHolder.goIcon.setBackgroundResource(R.drawable.sdyh_img_complete);
            viewHolder.itemView.setOnClickListener(null);
        } else {
            // countPics, not the picCount field, decides between thumbnails and the empty message.
            int picCount = data.countPics();
            if (picCount > 0) {
                //展示四张图
                viewHolder.fourPicLayout.setVisibility(View.VISIBLE);
                bindThumbnails(viewHolder, data, picCount);

                // State 1 is cleaning in progress: the size and arrow give way to the spinning
                // icon.
                if (data.getState() == 1) {
                    viewHolder.goIcon.setVisibility(View.GONE);
                    viewHolder.totalSizeText.setVisibility(View.GONE);
                    viewHolder.cleaningIcon.setVisibility(View.VISIBLE);
                    // The rotation is started only when none is attached, so rebinding during
                    // cleaning does not restart it from zero.
                    if (viewHolder.cleaningIcon.getAnimation() == null) {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
                        LinearInterpolator linearInterpolator = new LinearInterpolator();
                        animation.setInterpolator(linearInterpolator);
                        viewHolder.cleaningIcon.startAnimation(animation);
                    }
                    viewHolder.cleanButtonLayout.setVisibility(View.VISIBLE);
                    viewHolder.cleanButton.setText(AppActivityTracker.getContext().getString(R.string.pic_cleanning));
                    viewHolder.cleanButton.setBackgroundResource(R.drawable.bg_pic_clean_btn_gray);
                    viewHolder.cleanButton.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.color_pic_cleanning));
                    // The button stays visible but inert while cleaning.
                    viewHolder.cleanButton.setClickable(false);
                } else {
                    viewHolder.goIcon.setVisibility(View.VISIBLE);
                    viewHolder.totalSizeText.setVisibility(View.VISIBLE);
                    viewHolder.cleaningIcon.setVisibility(View.GONE);
                    viewHolder.cleaningIcon.clearAnimation();
                    // Only the group whose name equals the pic_garbage string gets a clean button
                    // in this state; other groups hide the layout, although the button text is
                    // still set below.
                    if (AppActivityTracker.getContext().getString(R.string.pic_garbage).equals(data.getName())) {
                        viewHolder.cleanButtonLayout.setVisibility(View.VISIBLE);
                        viewHolder.cleanButton.setBackgroundResource(R.drawable.bg_pic_clean_btn_normal);
                        viewHolder.cleanButton.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.pic_clean_btn_txt_clean_color));
                        // The button is made clickable only when a listener was supplied.
                        if (cleanClickListener != null) {
                            viewHolder.cleanButton.setClickable(true);
                            viewHolder.cleanButton.setOnClickListener(cleanClickListener);
                        }
                    } else {
                        viewHolder.cleanButtonLayout.setVisibility(View.GONE);
                    }
                    // Formatted once and reused for the size text and the pic_clean_all button
                    // label, so both show the same value.
                    String totalSize = SizeFormatter.formatSize(data.getSize());
                    viewHolder.totalSizeText.setText(totalSize);
                    viewHolder.totalSizeText.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_red));
                    viewHolder.totalSizeText.setPadding(0, 0, DensityUtil.dp2px(17.0F), 0);
                    viewHolder.cleanButton.setText(AppActivityTracker.getContext().getString(R.string.pic_clean_all, totalSize));
                    viewHolder.goIcon.setBackgroundResource(R.drawable.icon_public_arrow);
                }
            } else {
                // No pictures: shows the grey empty-result text with the arrow and leaves the row
                // clickable.
                viewHolder.goIcon.setVisibility(View.VISIBLE);
                viewHolder.totalSizeText.setVisibility(View.VISIBLE);
                viewHolder.cleaningIcon.setVisibility(View.GONE);
                viewHolder.cleaningIcon.clearAnimation();
                viewHolder.fourPicLayout.setVisibility(View.GONE);
                viewHolder.cleanButtonLayout.setVisibility(View.GONE);
                viewHolder.totalSizeText.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.color_999999));
                viewHolder.totalSizeText.setText(AppActivityTracker.getContext().getString(R.string.pic_scan_result_empty));
                viewHolder.totalSizeText.setPadding(0, 0, DensityUtil.dp2px(17.0F), 0);
                viewHolder.goIcon.setBackgroundResource(R.drawable.icon_public_arrow);
            }
        }
    }

    /**
     * Shows each of the four slots only when the group has at least that many pictures and the
     * matching preview path is non-empty; previews must have an entry for every slot up to
     * min(count, 4), or indexing throws.
     */
    private void bindThumbnails(PicCleanAdapter.InnerViewHolderPic viewHolder, PicScanGroup data, int count) {
        if (viewHolder == null || data == null) return;
        // Above four pictures the label reads count minus three, so 10 pictures give +7; with
        // exactly four or fewer the label is hidden.
        if (count > 4) {
            viewHolder.sizeText.setText("+" + (count - 3));
            viewHolder.sizeText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sizeText.setVisibility(View.GONE);
        }
        String[] previews = data.getPreviewPaths();
        // A slot whose path is empty is hidden even when count is high enough, so fewer than four
        // thumbnails may show.
        if (count >= 1 && !TextUtils.isEmpty(previews[0])) {
            viewHolder.thumbOne.setVisibility(View.VISIBLE);
            ImageLoader.load(context, viewHolder.thumbOne, previews[0], requestOptions, false);
        } else {
            viewHolder.thumbOne.setVisibility(View.GONE);
        }
        if (count >= 2 && !TextUtils.isEmpty(previews[1])) {
            viewHolder.thumbTwo.setVisibility(View.VISIBLE);
            ImageLoader.load(context, viewHolder.thumbTwo, previews[1], requestOptions, false);
        } else {
            viewHolder.thumbTwo.setVisibility(View.GONE);
        }
        if (count >= 3 && !TextUtils.isEmpty(previews[2])) {
            viewHolder.thumbThree.setVisibility(View.VISIBLE);
            ImageLoader.load(context, viewHolder.thumbThree, previews[2], requestOptions, false);
        } else {
            viewHolder.thumbThree.setVisibility(View.GONE);
        }
        if (count >= 4 && !TextUtils.isEmpty(previews[3])) {
            viewHolder.thumbFour.setVisibility(View.VISIBLE);
            ImageLoader.load(context, viewHolder.thumbFour, previews[3], requestOptions, false);
        } else {
            viewHolder.thumbFour.setVisibility(View.GONE);
        }
    }
}
