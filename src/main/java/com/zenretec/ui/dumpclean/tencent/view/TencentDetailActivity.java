/*
 * Shows the files of one chat-app or picture category grouped into expandable sections and lets
 * the user select, delete, recycle or export them. onCreate binds the views and then builds a
 * TencentDetailPresenterImpl, which reads the action and position and calls initData; initData
 * picks the adapter and the buttons that fit the files. Button taps go to the presenter, which
 * calls back into the showDialogConfirm methods; a confirmed dialog runs the matching presenter
 * action. Deletions and recycling raise the changed flag, which finish returns to the caller as
 * its result.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cytaro.CountHolder;
import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.zenretec.R;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.dumpclean.tencent.presenter.TencentDetailPresenterImpl;
import com.zenretec.ui.dumpclean.tencent.qq.QQConstants;
import com.zenretec.ui.widget.MarketDialog;
import com.zenretec.ui.widget.MarketDialogFactory;
import com.zenretec.util.ToastUtils;

import java.util.List;
import java.util.Locale;

/**
 * Detail of one WeChat/QQ/picture category (action clean_wechat, clean_qq or clean_pic, extra
 * wechat_position): its files grouped by age, with select, export, delete and move to the recycle
 * bin. Pictures and videos show as a grid, other files as a list.
 */
public class TencentDetailActivity extends BaseActivity implements TencentDetailMvpView {

    /** What the presenter hands to the list, whichever adapter shows it. */
    public interface AdapterOp {
        /**
         * Only adapters that implement this receive new data in setData; others keep the list they
         * were built with.
         */
        void setData(List<ListDataMode> data);
    }

    /**
     * Request code that onActivityResult checks for when the big-image page reports a deletion.
     */
    private static final int REQUEST_BIG_IMAGE = 1;

    private TencentDetailPresenterImpl presenter;
    private String action;
    private TextView titleView;
    private TextView deleteButton;
    private View exportButton;
    private View recycleButton;
    private View emptyView;
    private ExpandableListView listView;
    /**
     * Either the shared list adapter for received files or the grid TencentDetailAdapter, chosen
     * once in initData.
     */
    private BaseExpandableListAdapter adapter;
    private MarketDialog loadingDialog;
    private ExportProgressDialog exportDialog;
    /**
     * Set when the user confirms a delete or recycle, or when the big-image page deleted a file;
     * export never sets it.
     */
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tencent_detail);
        // Stays null when the activity was started without an intent; getAction then returns null
        // to the presenter.
        action = getIntent() == null ? null : getIntent().getAction();
        titleView = (TextView) findViewById(R.id.tv_title);
        deleteButton = (TextView) findViewById(R.id.tv_delete);
        exportButton = findViewById(R.id.tv_export);
        recycleButton = findViewById(R.id.tv_recycle);
        emptyView = findViewById(R.id.v_empty);
        listView = (ExpandableListView) findViewById(R.id.elv_list);
        listView.setGroupIndicator(null);
        findViewById(R.id.ib_top_back).setOnClickListener(v -> onBackPressed());
        // The views exist before the presenter, which sets the button text from its constructor.
        presenter = new TencentDetailPresenterImpl(this);
        deleteButton.setOnClickListener(v -> presenter.onDeleteBtnClick());
        exportButton.setOnClickListener(v -> presenter.onExportBtnClick());
        recycleButton.setOnClickListener(v -> presenter.onRecycleBtnClick());
        // Row picked on the previous screen; 0 when the intent or the extra is missing.
        int position = getIntent() == null ? 0 : getIntent().getIntExtra(TencentCleanActivity.WECHAT_POSITION, 0);
        presenter.setChosenPosition(position);
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public void initData(List<ListDataMode> data, int iconRes, String title, boolean checked) {
        titleView.setText(title);
        // Received files are of any type and always listed; other categories go by their files.
        int fileType = getString(R.string.received_files).equals(title) ? -1 : fileTypeOf(data);
        // -1 selects the list adapter, which takes no file type; 0 or 1 goes to the grid adapter
        // together with the action.
        if (fileType < 0) {
            adapter = new com.cytaro.TencentDetailAdapter(data, presenter);
        } else {
            adapter = new TencentDetailAdapter(this, fileType, data, presenter, action);
        }
        // Only pictures can go to the recycle bin; exporting is for pictures and videos.
        recycleButton.setVisibility(fileType == 0 ? View.VISIBLE : View.GONE);
        exportButton.setVisibility(fileType < 0 ? View.GONE : View.VISIBLE);
        listView.setAdapter(adapter);
        // Called after setAdapter, because groups can only be expanded once the list has its
        // adapter.
        expandAll();
    }

    /**
     * 0 pictures, 1 videos and voice (grid), -1 any other file (list); told by the first file.
     */
    private static int fileTypeOf(List<ListDataMode> data) {
        // Null or empty data, or entries with no usable path, fall through to 0, so an empty
        // category is treated as pictures.
        if (data != null) {
            for (ListDataMode mode : data) {
                if (mode == null || mode.getFiles() == null) continue;
                // The method returns at the first file with a path. For example, ".../IMG.JPG"
                // becomes ".../img.jpg" and gives 0, ".../voice.amr" is not a video suffix but
                // still gives 1 on the next check, and "doc.pdf" gives -1.
                for (JunkItem item : mode.getFiles()) {
                    if (item == null || TextUtils.isEmpty(item.path)) continue;
                    String path = item.path.toLowerCase(Locale.US);
                    for (String suffix : QQConstants.PIC_SUFFIXES) {
                        if (path.endsWith(suffix)) return 0;
                    }
                    for (String suffix : QQConstants.VIDEO_SUFFIXES) {
                        if (path.endsWith(suffix)) return 1;
                    }
                    // These voice suffixes are checked separately because .amr appears only among
                    // the music suffixes.
                    if (path.endsWith(".amr") || path.endsWith(".silk") || path.endsWith(".slk")) return 1;
                    // WeChat keeps chat pictures without a suffix.
                    return path.lastIndexOf('.') <= path.lastIndexOf('/') ? 0 : -1;
                }
            }
        }
        return 0;
    }

    /**
     * Expands every group so that all files are visible without a tap, and shows the empty view
     * only when there are no groups.
     */
    private void expandAll() {
        if (adapter == null) return;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        emptyView.setVisibility(adapter.getGroupCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setData(List<ListDataMode> data) {
        // Data sent to a non-AdapterOp adapter is ignored, and the groups are not expanded again.
        if (adapter instanceof AdapterOp) {
            ((AdapterOp) adapter).setData(data);
            expandAll();
        }
    }

    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void changeGroupCount() {
        expandAll();
    }

    @Override
    public void setText(String title, int count) {
        // For example, the title "Delete" with count 3 shows "Delete(3)"; a count of 0 shows just
        // "Delete".
        deleteButton.setText(count > 0 ? title + "(" + count + ")" : title);
        // All three actions are disabled while nothing is selected.
        deleteButton.setEnabled(count > 0);
        exportButton.setEnabled(count > 0);
        recycleButton.setEnabled(count > 0);
    }

    @Override
    public void showLoading() {
        // The dialog is created once and reused by every later call.
        if (loadingDialog == null) {
            loadingDialog = MarketDialogFactory.createLoadingDialog(this);
        }
        // Nothing is shown once the activity is finishing.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showDialogConfirmDelete(int count) {
        // A zero or negative count opens no dialog.
        if (count <= 0) return;
        showConfirm(getString(R.string.wechat_delete_confirm, count), () -> {
            changed = true;
            presenter.remove();
        });
    }

    @Override
    public void showDialogConfirmRecycle(int count) {
        if (count <= 0) return;
        showConfirm(getString(R.string.wechat_recycle_confirm, count), () -> {
            changed = true;
            presenter.recycle();
        });
    }

    @Override
    public void showDialogConfirmExport(int count) {
        if (count <= 0) return;
        // The checks run in this order: count, then the presenter's file limit, then free storage.
        // A non-null limit is the message to show, and either failed check stops the export before
        // any dialog appears.
        String limit = presenter.checkExportFileLimit();
        if (limit != null) {
            ToastUtils.show(limit);
            return;
        }
        if (!presenter.checkStorage()) {
            ToastUtils.show(getString(R.string.wechat_export_no_space));
            return;
        }
        showConfirm(getString(R.string.wechat_export_confirm, count), () -> presenter.export(count));
    }

    /**
     * Cancel only dismisses. Confirm dismisses first and then runs the action, so the action
     * starts with the dialog already closed.
     */
    private void showConfirm(String message, final Runnable onConfirm) {
        final MarketDialog dialog = new MarketDialog(this);
        dialog.setTitleRes(R.string.tencent_detail_tips);
        dialog.addContentText(message);
        dialog.setDoubleButtonsRes(R.string.tencent_detail_cancel, v -> dialog.dismiss(), R.string.tencent_detail_confirm, v -> {
            dialog.dismiss();
            onConfirm.run();
        });
        dialog.show();
    }

    @Override
    public void showExportDialog(boolean show, int fileCount) {
        if (show) {
            // A new dialog is made for each export. Its maximum is the file count, so
            // changeExportProgress must pass a count of files done.
            exportDialog = MarketDialogFactory.createTencentLoadingView(this);
            exportDialog.setMax(fileCount);
            // Not cancelable, so the dialog stays until the presenter hides it.
            exportDialog.setCancelable(false);
            exportDialog.show();
        } else if (exportDialog != null) {
            exportDialog.dismiss();
            exportDialog = null;
        }
    }

    @Override
    public void changeExportProgress(int progress) {
        if (exportDialog != null) {
            exportDialog.setProgress(progress);
        }
    }

    @Override
    public void showExportComplete(CountHolder counts) {
        // The three counts fill the format string in this order: success, failed, skipped.
        ToastUtils.show(getString(R.string.wechat_export_result, counts.successCount, counts.failedCount, counts.skippedCount));
    }

    @Override
    public void showError() {
        // Only the empty view is shown; the list and its adapter are left as they are.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that carries isDelete=true counts. A cancelled page with no data is
        // ignored.
        if (requestCode == REQUEST_BIG_IMAGE && data != null && data.getBooleanExtra("isDelete", false)) {
            changed = true;
            presenter.refreshData();
        }
    }

    @Override
    public void finish() {
        // The result is always RESULT_OK and always carries the flag, so the caller must read
        // FLAG_CHANGE to learn whether anything changed.
        Intent result = new Intent();
        result.putExtra(TencentCleanActivity.FLAG_CHANGE, changed);
        setResult(RESULT_OK, result);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are closed before the presenter is released.
        hideLoading();
        showExportDialog(false, 0);
        presenter.onDestroy();
        super.onDestroy();
    }
}
