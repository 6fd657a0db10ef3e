/*
 * Activity that lists the images of one picture-scan group, chosen by the name passed in the
 * intent. The user can select images one by one or all at once and delete them after a
 * confirmation dialog. The order of calls in onCreate matters: applyImmersiveMode reads the name
 * and finds the group in PicScanManager's content, the title bar builds the select-all controls,
 * and initList then builds the adapter from that group. Every selection change in the adapter runs
 * updateCleanButton, which sets the button text, its enabled state and the select-all checkbox.
 * Confirmed deletions go to the recycle bin presenter and are removed from the adapter, and finish
 * always reports a change to the caller.
 */
package com.zenretec.ui.dumpclean.pic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytaro.PicScanManager;
import com.melrevik.libclean.pic.scan.PicScanGroup;
import com.melrevik.libclean.tencent.model.ContentItem;
import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.pic.adapter.PicCleanDetailAdapter;
import com.zenretec.ui.recyclebin.manager.RecycleBinManager;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;
import com.zenretec.util.ToastUtils;

import java.util.List;

public class PicCleanDetailActivity extends ImmersiveActivity
        implements DelConfirmDialog.OnDeleteListener {

    /**
     * Intent extra key. Its value is the display name of the group, which is used as the title and
     * matched against the names of the content items.
     */
    public static final String PIC_SCAN_NAME = "pic_scan_name";

    private String scanName;

    private CapsuleButton cleanButton;
    private ImageView selectAllButton;
    private FrameLayout bottomBar;
    private View divider;
    private TextView selectAllText;

    private PicCleanDetailAdapter adapter;

    /**
     * Stays null when no scanned group has the requested name. It is passed to the adapter all the
     * same.
     */
    private PicScanGroup category;

    /**
     * Set to "wechatpic" or "screenshot" only when the name matches one of those two string
     * resources. Otherwise it is null when sent as the event type.
     */
    private String statSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_clean_detail);
        // This must run before initList, because the adapter is built from category and
        // setEmptyText reads scanName. initTitleBar must also come before initList, because the
        // list's data listener uses the select-all views without null checks.
        applyImmersiveMode();
        initTitleBar();
        initCleanButton();
        initList();
        updateCleanButton();
        if (!TextUtils.isEmpty(scanName)) {
            if (scanName.equals(AppActivityTracker.getContext().getString(R.string.pic_wx))) {
                statSource = "wechatpic";
            } else if (scanName.equals(AppActivityTracker.getContext().getString(R.string.pic_screen_shot))) {
                statSource = "screenshot";
            }
        }
        StatisticSender.sendPropEvent(new StatEvent.Builder()
                .setEventName("show")
                .setType(statSource)
                .setPageName("list").build());
    }

    /**
     * Besides reading the extra, this sets the title and looks up the group. The loop does not
     * stop at the first match, so if several groups share the name, the last one wins.
     */
    private void applyImmersiveMode() {
        if (getIntent() == null) {
            return;
        }
        scanName = getIntent().getStringExtra(PIC_SCAN_NAME);
        if (TextUtils.isEmpty(scanName)) {
            return;
        }
        TextView titleBar = (TextView) findViewById(R.id.tv_title);
        titleBar.setText(scanName);
        TencentContent content = PicScanManager.getInstance().getContent();
        if (content == null || content.getContentItems() == null) {
            return;
        }
        List<ContentItem> temp = content.getContentItems();
        for (ContentItem item : temp) {
            if (item instanceof PicScanGroup) {
                if (scanName.equals(item.getName())) {
                    category = (PicScanGroup) item;
                }
            }
        }
    }

    private void initCleanButton() {
        cleanButton = (CapsuleButton)
                findViewById(R.id.tv_clean_btn);
        // Nothing happens when nothing is selected. The dialog reports confirmation back through
        // this activity's onDelete.
        cleanButton.setOnClickListener(v -> {
            if (adapter == null || adapter.getSelectedCount() <= 0) {
                return;
            }
            DelConfirmDialog confirmDialog = new DelConfirmDialog(PicCleanDetailActivity.this);
            int count = adapter.getSelectedCount();
            // The count is put into a resource string, and fromHtml lets that string carry markup
            // in the dialog.
            String dialogTitle = AppActivityTracker.getContext().getString(R.string.delete_alert_2, String.valueOf(count));

            confirmDialog.setMessage(Html.fromHtml(dialogTitle));
            confirmDialog.setOnDeleteListener(PicCleanDetailActivity.this);
            confirmDialog.show();

            StatisticSender.sendPropEvent(new StatEvent.Builder()
                    .setEventName("click")
                    .setType(statSource)
                    .setPageName("list")
                    .setPosition("delete")
                    .build());
        });
        divider = findViewById(R.id.divider);
        bottomBar = (FrameLayout) findViewById(R.id.fl_bottom);
    }

    private void initList() {
        RecyclerViewPlus listView = (RecyclerViewPlus) findViewById(R.id.rv_list);
        View emptyView = super.findViewById(R.id.v_empty);
        setEmptyText(emptyView);
        listView.setEmptyView(emptyView);
        // The divider, the bottom bar and both select-all controls are hidden or shown together,
        // depending only on whether the list is empty.
        listView.setOnDataChangeListener(isEmpty -> {
            if (isEmpty) {
                divider.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                selectAllText.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                selectAllText.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.VISIBLE);
            }
        });
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PicCleanDetailAdapter(this, category);
        listView.setAdapter(adapter);
        // Every check change in the adapter refreshes the button and the select-all state.
        adapter.setOnItemCheckChangeListener(() -> updateCleanButton());
        adapter.notifyDataSetChanged();

    }

    private void setEmptyText(View empty) {
        if (TextUtils.isEmpty(scanName)) {
            return;
        }
        if (empty != null) {
            if (scanName.equals(AppActivityTracker.getContext().getString(R.string.pic_wx))) {
                TextView text = (TextView) empty.findViewById(R.id.tv_empty_pic);
                text.setText(AppActivityTracker.getContext().getString(R.string.wx_pic_empty));
            } else if (scanName.equals(AppActivityTracker.getContext().getString(R.string.pic_screen_shot))) {
                TextView text = (TextView) empty.findViewById(R.id.tv_empty_pic);
                text.setText(AppActivityTracker.getContext().getString(R.string.screen_shot_pic_empty));
            }
        }
    }

    /**
     * With a selection, for example 3 items, the formatted total size and "3" are put into the
     * clean-button string and the button is enabled. With none, the button shows a fixed literal
     * label and is disabled. In both cases the last step sets the checkbox from
     * adapter.isAllSelected, which decides its final state.
     */
    private void updateCleanButton() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getSelectedCount();
        long allSize = adapter.getSelectedSize();

        if (count != 0) {
            String itemCount = "" + count;
            String size = SizeFormatter.formatSize(allSize);
            String text = AppActivityTracker.getContext().getString(R.string.pic_clean_detail_clean, size, itemCount);
            cleanButton.setText(text);
            cleanButton.setEnabled(true);
        } else {
            cleanButton.setText("删除");
            if (selectAllButton != null) {
                selectAllButton.setSelected(false);
            }
            cleanButton.setEnabled(false);
        }
        if (selectAllButton != null) {
            selectAllButton.setSelected(adapter.isAllSelected());
        }
    }

    private void initTitleBar() {
        findViewById(R.id.ll_title).setBackgroundResource(R.color.white);
        ((ImageView) findViewById(R.id.iv_top_back)).setImageResource(R.drawable.titlebar_back);
        findViewById(R.id.ib_top_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.color_text1));
        selectAllText = ((TextView) findViewById(R.id.tv_right));
        selectAllText.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.color_text1));
        selectAllText.setText("全选");
        selectAllText.setVisibility(View.VISIBLE);
        selectAllButton = (ImageView) findViewById(R.id.iv_top_right);
        selectAllButton.setBackgroundResource(R.drawable.checkbox_bg_2);
        selectAllButton.setSelected(false);
        // The new state is the opposite of the checkbox's current one and is pushed to the
        // adapter. updateCleanButton then sets the checkbox again from the adapter, so the event
        // name reflects the state after that sync.
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAllButton == null || adapter == null) {
                    return;
                }
                if (selectAllButton.isSelected()) {
                    selectAllButton.setSelected(false);
                    adapter.selectAll(false);
                } else {
                    selectAllButton.setSelected(true);
                    adapter.selectAll(true);
                }
                updateCleanButton();
                StatisticSender.sendPropEvent(new StatEvent.Builder()
                        .setEventName(selectAllButton.isSelected() ? "open" : "close")
                        .setType(statSource)
                        .setPageName("list")
                        .setPosition("selectall")
                        .build());
            }
        });
    }

    /**
     * The launching intent is reused as the result data, with the change flag added.
     */
    private void setResultChanged() {
        Intent data = getIntent();
        data.putExtra("flag_change", true);
        setResult(RESULT_OK, data);
    }

    /**
     * Every finish, including the title bar's back button, reports RESULT_OK with the change flag,
     * whether or not anything was deleted.
     */
    @Override
    public void finish() {
        setResultChanged();
        super.finish();
    }

    /**
     * The selected list is taken once and the same list is sent to the recycle bin presenter and
     * then removed from the adapter. The button is then refreshed from what the adapter reports
     * afterwards.
     */
    @Override
    public void onDelete() {
        List<JunkItem> deleteItems = adapter.getSelectedItems();
        RecycleBinManager.getPresenter(0).doRecyclingFile(deleteItems, null);
        ToastUtils.show(getString(R.string.deleted));
        if (adapter != null) {
            adapter.removeItems(deleteItems);
        }
        updateCleanButton();
    }


}
