/*
 * Shows one recommended cleaning tool as a card with an icon, a description and an action label,
 * all chosen by the integer type of a CleanItem. bind stores the item and fills the views through
 * bindItem, which handles the types 1 to 9. The card is hidden when the item is null or its type
 * is not one of those. Tapping the label or the card runs onClick, which reads the same stored
 * type to open the matching screen through DumpCleanNavigator, finishes the hosting Activity and
 * sends a click statistic. The two switches must be kept in step type for type.
 */
package com.zenretec.ui.dumpclean.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.libclean.ScanHelp;
import com.melrevik.libclean.tencent.interfaces.TencentJunkScanner;
import com.cytaro.CleanItem;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.dumpclean.DumpCleanNavigator;
import com.zenretec.ui.dumpclean.SizeFormatter;

/**
 * Implements OnClickListener itself so that action-label clicks and forwarded card clicks share
 * one handler.
 */
public class ToolMainRecommendView extends FrameLayout implements View.OnClickListener{
    private ImageView iconView;
    private TextView actionView;
    private TextView descText;
    /**
     * Set only by a non-null bind and never cleared, so bind(null) leaves the previous item here
     * for onClick.
     */
    private CleanItem item;

    public ToolMainRecommendView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ToolMainRecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        removeAllViews();
        // Inflated without a parent and then added, so the XML root's layout attributes are not
        // applied and FrameLayout's default layout params are used instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tool_recommend, null);
        addView(view);
        actionView = (TextView) view.findViewById(R.id.tv_action);
        descText = (TextView) view.findViewById(R.id.tv_desc);
        iconView = (ImageView) view.findViewById(R.id.img_ic);
        actionView.setOnClickListener(this);
        // performClick sends the card tap into onClick with the action view as its argument, so
        // the tv_action id check there passes.
        view.setOnClickListener(v -> {actionView.performClick();});// 增大点击范围
    }

    /**
     * The item is stored before binding so onClick can act on it, and visibility follows
     * bindItem's result.
     */
    public void bind(CleanItem item) {
        if (item == null) {
            setVisibility(GONE);
            return;
        }
        this.item = item;
        boolean needShow = bindItem(item);
        setVisibility(needShow ? VISIBLE : GONE);
    }

    /**
     * Returns true only for types 1 to 9, after setting all three views. Any other type leaves the
     * views as they were and returns false, so bind hides the card.
     */
    @SuppressLint("SetTextI18n")
    private boolean bindItem(CleanItem item) {
        if (item == null) {
            return false;
        }
        // the item type selects the description text and icon
        switch (item.type) {
            case 3:
                // SizeFormatter splits the ScanHelp singleton's total size into parts, and the
                // first two fill the description's two placeholders before HTML parsing. The array
                // must have at least two entries. Type 5 uses the same total.
                String[] apks = SizeFormatter.splitSizeParts(ScanHelp.getInstance().getTotalSize());
                descText.setText(Html.fromHtml(getResources().getString(R.string.guide_clean_apk_desc, apks[0], apks[1])));
                actionView.setText(item.title);
                iconView.setImageResource(R.drawable.cleanresult_rec_ic_azb);
                return true;
            case 5:
                String[] junks = SizeFormatter.splitSizeParts(ScanHelp.getInstance().getTotalSize());
                descText.setText(Html.fromHtml(getResources().getString(R.string.guide_clean_demp_desc, junks[0], junks[1])));
                actionView.setText(item.title);
                iconView.setImageResource(R.drawable.cleanresult_rec_ic_ljql);
                return true;
            case 1:
                // Types 1, 4, 6, 7, 8 and 9 use fixed description strings with no size and no HTML
                // parsing.
                descText.setText(getResources().getString(R.string.guide_clean_notify_desc));
                actionView.setText(item.title);
                iconView.setImageResource(R.drawable.cleanresult_rec_ic_tz);
                return true;
            case 6:
                descText.setText(getResources().getString(R.string.guide_clean_pic_desc));
                actionView.setText(item.title);
                iconView.setImageResource(R.drawable.cleanresult_rec_ic_tp);
                return true;
            case 4:
                descText.setText(getResources().getString(R.string.guide_clean_video_desc));
                actionView.setText(item.title);
                iconView.setImageResource(R.drawable.cleanresult_rec_ic_sp);
                return true;
            case 2:
                // Unlike types 3 and 5, this size comes from TencentJunkScanner's default scanner.
                String[] wecharts = SizeFormatter.splitSizeParts(TencentJunkScanner.getDefaultScanner().getTotalSize());
                descText.setText(Html.fromHtml(getResources().getString(R.string.guide_clean_wx_desc, wecharts[0], wecharts[1])));
                actionView.setText(item.title);
                iconView.setImageResource(R.drawable.cleanresult_rec_ic_wx);
                return true;
            case 8:
                descText.setText(getResources().getString(R.string.guide_clean_power_desc));
                actionView.setText(item.title);
                iconView.setImageResource(R.drawable.cleanresult_rec_ic_cqsd);
                return true;
            case 7:
                descText.setText(getResources().getString(R.string.guide_clean_cpu_desc));
                actionView.setText(item.title);
                iconView.setImageResource(R.drawable.cleanresult_rec_ic_cpujw);
                return true;
            case 9:
                descText.setText(getResources().getString(R.string.guide_clean_qq_desc));
                actionView.setText(item.title);
                iconView.setImageResource(R.drawable.cleanresult_rec_ic_qq);
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the action label's id acts here; card taps arrive through it by way of the
        // forwarded performClick.
        if (v.getId() == R.id.tv_action) {
            if (item == null) {
                return;
            }
            switch (item.type) {
                case 3:
                    DumpCleanNavigator.startApkClean(getContext());
                    break;
                case 5:
                    DumpCleanNavigator.startSilverActivity(getContext());
                    break;
                case 1:
                    DumpCleanNavigator.openWithActivityHelper(getContext());
                    break;
                case 6:
                    DumpCleanNavigator.startPicClean(getContext());
                    break;
                case 4:
                    DumpCleanNavigator.startVideoClean(getContext());
                    break;
                case 2:
                    DumpCleanNavigator.startWechatClean(getContext());
                    break;
                case 8:
                    DumpCleanNavigator.startPowerSaving(getContext());
                    break;
                case 7:
                    DumpCleanNavigator.startCpuCool(getContext());
                    break;
                case 9:
                    DumpCleanNavigator.startQqClean(getContext());
                    break;
            }
            // finish() only schedules the Activity to close, so the statistic below is still sent.
            // A context that is not an Activity skips the finish.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
            StatisticSender.sendPropEvent(new StatEvent.Builder()
                    .setEventName("click").setType("clean")
                    .setPageName("cleanFinish").setPosition("bigcard").build());
        }
    }
}
