/*
 * Binds a CleanItem to a card with an icon, title, description and either an action button or a
 * completed mark, and routes a tap to the action its type code names. Each tap on an unfinished
 * item sends a click event. The event's type is the string set by setSource, and its position
 * names the chosen action. The activity comes only through setActivity; the WeChat, APK and silver
 * actions return without effect while it is null. Type codes follow their own numbering here, with
 * 1 meaning push permission rather than WeChat junk.
 */
package com.zenretec.ui.dumpclean.viewbinder;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cytaro.CleanItem;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.dumpclean.DumpCleanHelper;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.zenretec.ui.slidemenu.ClassifyActivity;
import com.zenretec.ui.widget.multitype.MultiTypeBinder;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.ActivityUtils2;

public class ToolItemViewBinder extends MultiTypeBinder<CleanItem, RecyclerView.ViewHolder, ToolItemViewBinder.ViewHolder> {

    /**
     * Protected so subclasses can read it, and set only through setActivity, never by a
     * constructor.
     */
    protected Activity activity;
    /**
     * Becomes the type of each click event, and stays null until setSource is called.
     */
    private String source;

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        View view = inflater.inflate(R.layout.clean_over_function_item, root, false);
        return new ViewHolder(view);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull final CleanItem item) {
        // A null item leaves the holder showing whatever it was last bound to.
        if (item != null) {
            holder.icon.setImageURI(item.iconUri);
            holder.title.setText(item.title);
            holder.content.setText(item.content);
            //处理完成
            if (item.completed) {
                // Both visibilities are set in each branch because holders are recycled and may
                // still carry the other state.
                holder.capsuleButton.setVisibility(View.GONE);
                holder.completedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.capsuleButton.setVisibility(View.VISIBLE);
                holder.completedIcon.setVisibility(View.GONE);
                holder.capsuleButton.setText(item.buttonText);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at tap time, so an item marked completed after binding stops
                    // reacting to taps.
                    if (item.completed) {
                        return;
                    }
                    StatEvent.Builder builder = new StatEvent.Builder().setEventName("click")
                            .setPageName("cleanFinish").setType(source);
                    // An unmatched type code opens nothing and sets no position, but the event is
                    // still sent.
                    switch (item.type) {
                        //微信垃圾
                        case 2:
                            builder.setPosition("wechatClean");
                            openWechatClean();
                            break;
                        case 3:
                            builder.setPosition("appClean");
                            openApkFiles();
                            break;
                        case 4:
                            //视频
                            builder.setPosition("videoClean");
                            openVideoClean();
                            break;
                        case 5:
                            //老年文章
                            builder.setPosition("clean");
                            openSilverActivity();
                            break;
                        case 1:
                            builder.setPosition("pushPermission");
                            requestPushPermission();
                            break;

                    }
                    StatisticSender.sendPropEvent(builder.build());
                }
            });
        }
    }

    /**
     * 打开视频
     */
    private void openVideoClean() {
        // Video and APK cleaning share ClassifyActivity, and the intent action tells it which view
        // to show.
        if (!ActivityUtils.isActivityInvalid(activity)) {
            Intent intent = new Intent(activity, ClassifyActivity.class);
            intent.setAction("show_video_clean");
            activity.startActivity(intent);
        }
    }

    /**
     * 请求推送权限
     */
    private void requestPushPermission() {
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        ActivityUtils2.requestPushPermission(activity);
    }

    private void openApkFiles() {
        // Only a null check is made here, unlike openVideoClean, which asks ActivityUtils whether
        // the activity is still usable.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ClassifyActivity.class);
        intent.setAction("show_apk_files");
        activity.startActivity(intent);
    }

    private void openWechatClean() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TencentCleanActivity.class);
        intent.setAction("clean_wechat");
        activity.startActivity(intent);
    }

    private void openSilverActivity() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SilverActivity.class);
        activity.startActivity(intent);
        // Starts a clean pass with a null argument once SilverActivity has been requested; no
        // other open method starts a clean.
        DumpCleanHelper.startClean(null);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ToolItemViewBinder setSource(String source) {
        this.source = source;
        return this;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView icon;
        TextView title;
        TextView content;
        View divider;
        ImageView completedIcon;
        CapsuleButton capsuleButton;


        /**
         * onBindViewHolder uses these views without null checks, so the layout must define every
         * id that the bind reads.
         */
        ViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_app_icon);
            title = (TextView) itemView.findViewById(R.id.func_title);
            content = (TextView) itemView.findViewById(R.id.func_content);
            divider = itemView.findViewById(R.id.divider);
            completedIcon = (ImageView) itemView.findViewById(R.id.iv_completed);
            capsuleButton = (CapsuleButton) itemView.findViewById(R.id.cb_go_to_clear);
        }
    }
}
