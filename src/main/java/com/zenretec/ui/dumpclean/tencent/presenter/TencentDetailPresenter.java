/*
 * Operations a detail screen's presenter offers for one content item type: refreshing and counting
 * data, choosing single items or whole lists, and export, delete and recycle, each with a
 * button-click step beside the action itself.
 */
package com.zenretec.ui.dumpclean.tencent.presenter;

import com.melrevik.libclean.tencent.model.ContentItem;
import com.melrevik.libclean.tencent.model.JunkItem;

import java.util.List;

public interface TencentDetailPresenter<T extends ContentItem> {

    void refreshData();

    String checkExportFileLimit();

    boolean checkStorage();

    void onExportBtnClick();

    void export(int select);

    void changeSingle(JunkItem item);

    void setChosenPosition(int position);

    void onDeleteBtnClick();

    void remove();

    int getCount();

    void changeList(List<JunkItem> data, boolean allChosen);

    void onRecycleBtnClick();

    void recycle();

    void onDestroy();
}
