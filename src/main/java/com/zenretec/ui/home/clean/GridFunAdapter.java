/*
 * RecyclerView adapter for a grid of function entries, where each entry shows an icon, a title and
 * a subtitle that depends on its type. Clicking an entry starts its target activity and clears
 * that type's pending flag. The three static pending flags are shared by every adapter and by
 * CleanPresenter. While scanAnimating is true they decide which single entry plays a flash
 * animation, and the end of each flash rebinds that entry so the flash repeats. Only one flash
 * animator exists at a time, and the virus "show" event is sent at most once per adapter.
 */
package com.zenretec.ui.home.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytaro.BackgroundExecutor;
import com.cytaro.ImageLoader;
import com.melrevik.libclean.tencent.interfaces.TencentJunkScanner;
import com.zenretec.R;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.home.speed.SpeedupScoreManager;
import com.zenretec.util.AppSettings;
import com.zenretec.util.CollectionUtils;

import java.util.List;

public class GridFunAdapter extends RecyclerView.Adapter
{
    /**
     * These flags are static, so they persist across adapter instances. Of the three,
     * wechatScanPending is only ever cleared in this file, and the other two are also raised by
     * CleanPresenter.
     */
    public static boolean wechatScanPending=false;
    public static boolean speedScorePending=false;
    public static boolean virusScanPending=false;
    
    public static final int FUNC_TYPE_1 = 1; // 微信
    /**
     * Type 2 has no subtitle or flash branch below, nor does the default type 0 of GridFunItem.
     */
    public static final int FUNC_TYPE_2 = 2;
    public static final int FUNC_TYPE_3 = 3; // 加速
    public static final int FUNC_TYPE_4 = 4; // 病毒查杀
    public static final int FUNC_TYPE_5 = 5; // 图片优化
    
    private boolean scanAnimating = false;
    
    /**
     * Kept per adapter instance, so a new adapter can send the virus show event once again.
     */
    private boolean virusReported;// 避免重复打点，仅一次
    
    private List<GridFunItem> items;
    
    @NonNull
    private Context context;
    
    /**
     * isTypeActive walks this array in order, and the first type whose flag is pending is the only
     * one that flashes. For example, if only virus and wechat are pending, only the type 4 entry
     * flashes.
     */
    private int[] typeOrder = {3, 4, 1}; // 闪光动效的优先顺序：加速、病毒查杀、微信
    /**
     * Holds only the latest flash, because playFlashAnimation cancels the previous one before it
     * builds a new set.
     */
    private AnimatorSet flashAnimator;
    
    public GridFunAdapter(@NonNull Context context) {
        this.context = context;
    }
    
    public void setItems(List<GridFunItem> items)
    {
        this.items = items;
    }
    
    /**
     * Turning the animation off only cancels the running flash. Turning it on rebinds every item,
     * which lets onBindViewHolder start a flash on the active type.
     */
    public void setScanAnimating(boolean animating)
    {
        if (!animating)
        {
            scanAnimating = false;
            if (flashAnimator != null)
            {
                flashAnimator.cancel();
            }
        }
        else
        {
            scanAnimating = true;
            if (CollectionUtils.isEmpty(items))
            {
                return;
            }
            notifyDataSetChanged();
        }
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_clean_grid_func_item, parent, false);
        return new GridFunViewHolder(itemView);
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
    {
        if (holder instanceof GridFunViewHolder)
        {
            // The position comes from getItemCount, which reads the same list, so items is
            // non-null here whenever any item is shown.
            final GridFunItem item = items.get(position);
            if (item == null)
            {
                return;
            }
            GridFunViewHolder viewHolder = (GridFunViewHolder) holder;
            ImageLoader.loadImage(context, viewHolder.iconView, item.iconRes, item.iconRes, false);
            // A failure while building or starting the flash is caught, so the title, subtitle and
            // click listener are still bound.
            try
            {
                if (isTypeActive(item.type))
                {
                    playFlashAnimation(viewHolder, position);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            viewHolder.titleView.setText(item.title);
            // 副标题
            bindSubtitle(viewHolder.scoreView, item);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View view)
                {
                    // An item without a target activity ignores clicks, so it clears no flag and
                    // sends no click event.
                    if (item.targetActivity != null)
                    {
                        Intent intent = new Intent(context, item.targetActivity);
                        if (!TextUtils.isEmpty(item.action))
                        {
                            intent.setAction(item.action);
                        }
                        context.startActivity(intent);
                        // The flag is cleared after the launch but nothing is rebound here, so the
                        // entry stops flashing the next time it is bound.
                        if (item.type == FUNC_TYPE_1)
                        {
                            wechatScanPending = false;
                        }
                        else if(item.type ==FUNC_TYPE_3 )
                        {
                            speedScorePending = false;
                        }
                        else if(item.type ==FUNC_TYPE_4 )
                        {
                            virusScanPending  = false;
                        }
                        if (!TextUtils.isEmpty(item.statTag))
                        {
                            StatisticSender.sendPropEvent(new StatEvent.Builder().setEventName("click").setType("cleanTab").setPageName("main").setPosition(item.statTag).build());
                        }
                    }
                }
            });
            // Runs on every bind, but reportVirusShown sends the event only on the first bind of a
            // type 4 item.
            reportVirusShown(item.type);
        }
    }
    
    private void reportVirusShown(int type)
    {
        // builder stays null unless this is the first virus bind, so later calls send nothing.
        StatEvent.Builder builder = null;
        if (!virusReported)
        {
            if (type == FUNC_TYPE_4)
            {
                virusReported = true;
                builder = new StatEvent.Builder().setEventName("show").setType("cleanTab").setPageName("main").setPosition("virus");
            }
        }
        if (builder != null)
        {
            StatisticSender.sendPropEvent(builder.build());
        }
    }
    
    private void bindSubtitle(TextView tv, GridFunItem item)
    {
        if (tv == null || item == null)
        {
            return;
        }
        // The subtitle is made visible for every item, including types that have no branch below
        // to set its text.
        tv.setVisibility(View.VISIBLE);
        if (item.type == FUNC_TYPE_1)
        {
            if (wechatScanPending)
            {
                long scannedSize = TencentJunkScanner.getDefaultScanner().getTotalSize();
                // The tip size is a megabyte count multiplied into bytes. For example, a tip size
                // of 50 gives 52,428,800, so 60 MB of junk is shown in red as a formatted size,
                // while 40 MB falls through to the else branch.
                if (scannedSize > AppSettings.getCleanWechatTipSize() * 1024 * 1024L)
                {
                    tv.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.color_speedup_red));
                    tv.setText(SizeFormatter.formatSize(scannedSize));
                }
                else
                {
                    // Below the threshold the pending flag is cleared, so the WeChat entry also
                    // stops being chosen for the flash.
                    wechatScanPending = false;
                    tv.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.color_999999));
                    tv.setText(AppActivityTracker.getContext().getString(R.string.wechat_scan_des));
                }
            }
            else
            {
                tv.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.color_999999));
                tv.setText(AppActivityTracker.getContext().getString(R.string.wechat_scan_des));
            }
        }
        else if (item.type == FUNC_TYPE_3)
        {
            int score = SpeedupScoreManager.getInstance().getSpeedScore();
            // Scores from 90 up are blue, from 80 to 89 orange, and below 80 red. For example, 85
            // gives orange text reading "85分".
            if (score >= 90)
            {
                tv.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.color_speedup_blue));
            }
            else if (score >= 80)
            {
                tv.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.color_speedup_orange));
            }
            else
            {
                tv.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.color_speedup_red));
            }
            tv.setText(score + "分");
        }
        else if (item.type == FUNC_TYPE_4)
        {
            tv.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.color_999999));
            tv.setText(AppActivityTracker.getContext().getString(R.string.virus_scan_des));
        }
        else if (item.type == FUNC_TYPE_5)
        {
            tv.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.color_999999));
            tv.setText(AppActivityTracker.getContext().getString(R.string.pic_scan_des));
        }
    }
    
    @Override
    public int getItemCount()
    {
        // Returns 0 for a null list, so nothing is bound before setItems provides one.
        return items == null ? 0 : items.size();
    }
    
    /**
     * Returns false when scanAnimating is off or no flag is pending. Otherwise the first pending
     * type in typeOrder decides, and the method returns whether the given type is that one.
     */
    private boolean isTypeActive(int type)
    {
        if (!scanAnimating || CollectionUtils.isEmpty(typeOrder))
        {
            return false;
        }
        for (int i : typeOrder)
        {
            if (i == FUNC_TYPE_3 && speedScorePending)
            {
                return type == FUNC_TYPE_3;
            }
            else if (i == FUNC_TYPE_1 && wechatScanPending)
            {
                return type == FUNC_TYPE_1;
            }
            else if (i == FUNC_TYPE_4 && virusScanPending)
            {
                return type == FUNC_TYPE_4;
            }
        }
        return false;
    }
    
    
    /**
     * Timeline: the icon scale bounce runs for 920 ms. Three ray sweeps then follow back to back,
     * starting at 920, 1320 and 1920 ms and lasting 400, 600 and 1000 ms, so the whole flash ends
     * at 2920 ms.
     */
    private void playFlashAnimation(GridFunViewHolder viewHolder, final int position)
    {
        if (viewHolder == null || viewHolder.iconView == null)
        {
            return;
        }
        final GridFunViewHolder holder = viewHolder;
        // Cancelling the previous set keeps the flash on a single item at a time.
        if (flashAnimator != null)
        {
            flashAnimator.cancel();
        }
        // The ray starts 40 dp to the left of its layout position and each sweep ends 50 pixels to
        // the right.
        final int START_POSITION = -DensityUtil.dp2px(40);
        flashAnimator = new AnimatorSet();
        // The scale keyframes give a damped bounce, 1 to 0.6 to 1 to 0.8 to 1 to 0.9 to 1, and
        // both axes run together so the icon keeps its proportions.
        ObjectAnimator bubbleAnimator = ObjectAnimator.ofFloat(holder.iconView, "scaleX", new float[]{1.0f, 0.6f, 1.0f, 0.8f, 1.0f, 0.9f, 1.0f});
        ObjectAnimator bubbleAnimatorY = ObjectAnimator.ofFloat(holder.iconView, "scaleY", new float[]{1.0f, 0.6f, 1.0f, 0.8f, 1.0f, 0.9f, 1.0f});
        AnimatorSet bubbleScales = new AnimatorSet();
        bubbleScales.setDuration(920);
        bubbleScales.setInterpolator(new AccelerateInterpolator());
        bubbleScales.playTogether(bubbleAnimator, bubbleAnimatorY);
        
        ObjectAnimator flashAnimator01 = ObjectAnimator.ofFloat(holder.iconRayView, "translationX", new float[]{START_POSITION, 50});
        flashAnimator01.setDuration(400);
        flashAnimator01.setStartDelay(920);
        flashAnimator01.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // The ray view is shown only when the first sweep starts, then each sweep sets its
                // own drawable.
                holder.iconRayView.setVisibility(View.VISIBLE);
                holder.iconRayView.setImageResource(R.drawable.home_icon_flash01);
            }
        });
        ObjectAnimator flashAnimator02 = ObjectAnimator.ofFloat(holder.iconRayView, "translationX", new float[]{START_POSITION, 50});
        flashAnimator02.setDuration(600);
        flashAnimator02.setStartDelay(920 + 400);
        flashAnimator02.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                holder.iconRayView.setImageResource(R.drawable.home_icon_flash02);
            }
        });
        ObjectAnimator flashAnimator03 = ObjectAnimator.ofFloat(holder.iconRayView, "translationX", new float[]{START_POSITION, 50});
        flashAnimator03.setDuration(1000);
        flashAnimator03.setStartDelay(920 + 400 + 600);
        flashAnimator03.addListener(new AnimatorListenerAdapter()
        {
            // Each flash has its own listener, so this flag belongs to a single flash only.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation)
            {
                holder.iconRayView.setImageResource(R.drawable.home_icon_flash03);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                cancelled = true;
            }
            
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // These resets run both when the animation ends normally and when it is cancelled,
                // so the icon never stays shrunk and the ray never stays visible.
                holder.iconRayView.setVisibility(View.GONE);
                holder.iconView.setScaleX(1f);
                holder.iconView.setScaleY(1f);
                // Rebinding runs isTypeActive again, so the flash repeats while its type stays
                // pending and scanAnimating is set. A flash cancelled by the next one's start
                // does not rebind, or each rebind would cancel and restart it again at once.
                if (!cancelled) {
                    BackgroundExecutor.post(() -> {
                        // position is the adapter position captured when this item was bound.
                        notifyItemChanged(position);
                    });
                }
            }
        });
        // Putting all four animators into one set lets a single cancel stop the whole flash.
        flashAnimator.playTogether(bubbleScales, flashAnimator01, flashAnimator02, flashAnimator03);
        flashAnimator.start();
    }
    
    /**
     * Unlike setScanAnimating(false), this leaves scanAnimating set, so the next bind of an active
     * type starts a flash again.
     */
    public void cancelFlashAnimation()
    {
        if (flashAnimator != null)
        {
            flashAnimator.cancel();
        }
    }
    
    /**
     * Holds one grid entry. type stays 0 until setType is called, and setType returns the item so
     * the call can be chained after the constructor.
     */
    static class GridFunItem
    {
        @DrawableRes
        int iconRes;
        
        String title;
        
        public String action;
    
        public String statTag;// point，仅规范统计用，业务无影响
    
        public int type = 0;// item 类型，对应 FUNC_TYPE_*
            
        Class<? extends Activity> targetActivity;
    
        GridFunItem(@DrawableRes int iconRes, String title, Class<? extends Activity> targetActivity, String action, String statTag)
        {
            this.iconRes = iconRes;
            this.title = title;
            this.targetActivity = targetActivity;
            this.action = action;
            this.statTag = statTag;
        }
    
        public GridFunItem setType(int type)
        {
            this.type = type;
            return this;
            }
    }
    
    /**
     * Looks up the icon, title, subtitle and ray views once, when the holder is created.
     */
    static class GridFunViewHolder extends RecyclerView.ViewHolder
    {
        ImageView iconView;
        
        TextView titleView;
        
        TextView scoreView;
        
        ImageView iconRayView;
    
        public GridFunViewHolder(@NonNull View itemView)
        {
            super(itemView);
            iconView = itemView.findViewById(R.id.gridFuncIcon);
            titleView = itemView.findViewById(R.id.gridFuncText);
            scoreView = itemView.findViewById(R.id.tv_score);
            iconRayView = itemView.findViewById(R.id.gridFuncIconRay);
        }
    }
}
