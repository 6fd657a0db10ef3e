/*
 * Binds a CleanItem to a grid cell showing its icon and title, and makes a tap open the tool that
 * the item's type code names through DumpCleanNavigator. Any tap on an unfinished item then
 * finishes the hosting activity and sends a fixed click event, even when the type code matches no
 * case. Completed items ignore taps.
 */
package com.zenretec.ui.dumpclean.viewbinder;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cytaro.CleanItem;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.dumpclean.DumpCleanNavigator;
import com.zenretec.ui.widget.multitype.MultiTypeBinder;

public class ToolItemGridViewBinder extends MultiTypeBinder<CleanItem, RecyclerView.ViewHolder, ToolItemGridViewBinder.ViewHolder> {

    /**
     * Used both to start the tool screens and to finish itself after a tap.
     */
    private Activity activity;

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        View view = inflater.inflate(R.layout.item_tool_grid_view, root, false);
        return new ViewHolder(view);
    }

    public ToolItemGridViewBinder(@NonNull Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull final CleanItem item) {
        // Each view is null-checked separately, since findViewById in the holder returns null when
        // the layout lacks that id.
        if (holder == null || item == null || holder.itemView == null) {
            return;
        }
        if (holder.icon != null) {
            holder.icon.setImageURI(item.iconUri);
        }
        if (holder.name != null) {
            holder.name.setText(item.title);
        }
        // A new listener is set on every bind, replacing the one from the view's previous item, so
        // a recycled cell acts on its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The completed flag is read at tap time, not at bind time, so a change made after
                // binding takes effect without a rebind.
                if (item.completed) {
                    return;
                }
                // These type codes are the grid's own numbering, with 1 for WeChat junk and 9 for
                // the app manager, which differs from ToolItemViewBinder.
                switch (item.type) {
                    //微信垃圾
                    case 1:
                        DumpCleanNavigator.startWechatClean(activity);
                        break;
                    //APK文件
                    case 2:
                        DumpCleanNavigator.startApkClean(activity);
                        break;
                    case 3:
                        //视频
                        DumpCleanNavigator.startVideoClean(activity);
                        break;
                    case 4:
                        //中老年活动文章
                        DumpCleanNavigator.startSilverActivity(activity);
                        break;
                    //冗余图片
                    case 5:
                        DumpCleanNavigator.startPicClean((Context) activity);
                        break;
                    //手机降温
                    case 6:
                        DumpCleanNavigator.startCpuCool(activity);
                        break;
                    //免费省电
                    case 7:
                        DumpCleanNavigator.startPowerSaving(activity);
                        break;
                    //QQ垃圾
                    case 8:
                        DumpCleanNavigator.startQqClean(activity);
                        break;
                    case 9:
                        DumpCleanNavigator.startAppManager(activity);
                        break;
                }
                // Runs after the switch, so the activity closes once the new screen has been
                // requested, and it also closes for type codes with no case.
                if (ToolItemGridViewBinder.this.activity != null) {
                    ToolItemGridViewBinder.this.activity.finish();
                }
                // The event fields are the same for every type, so the event records a tap but not
                // which tool was chosen.
                StatisticSender.sendPropEvent(new StatEvent.Builder()
                        .setEventName("click")
                        .setType("clean")
                        .setPageName("cleanFinish")
                        .setPosition("smallcard")
                        .build());
            }
        });
    }

    /**
     * Its private fields are still readable by the outer binder, since Java lets an enclosing
     * class use a nested class's private members.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView icon;
        private TextView name;


        ViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.img_icon);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
