/*
 * Calls the detail presenter makes on its screen: list data and refreshes, loading, the button
 * label, the delete, recycle and export confirmations, and export progress and results.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import com.cytaro.CountHolder;
import com.melrevik.libclean.tencent.model.ListDataMode;

import java.util.List;

/**
 * Detail screen of one WeChat/QQ/picture category, driven by TencentDetailPresenterImpl.
 */
public interface TencentDetailMvpView {
    String getAction();

    void setData(List<ListDataMode> data);

    void refreshList();

    void showLoading();

    void hideLoading();

    /**
     * In TencentDetailActivity, a count above 0 appends "(count)" to the title and enables all the
     * actions; 0 or less disables them.
     */
    void setText(String title, int count);

    void showExportComplete(CountHolder counts);

    void showDialogConfirmDelete(int count);

    void showDialogConfirmRecycle(int count);

    void showDialogConfirmExport(int count);

    void changeGroupCount();

    void changeExportProgress(int progress);

    void showExportDialog(boolean show, int fileCount);

    void initData(List<ListDataMode> data, int iconRes, String title, boolean checked);

    void showError();
}
