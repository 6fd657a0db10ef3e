/*
 * Drives the cleaning screen, which deletes the APK items chosen on the list screen one animation
 * step at a time. onCreate gathers the checked items from the shared model into selectedItems and
 * totals their bytes, and onCreateView hands them to the view. Each onCleanItem call then deletes
 * the head item's file in the background and moves its size from selectedBytes to deletedBytes. It
 * also removes the item from its model group and from the list, then asks the view for the next
 * step. Once the list is empty the view gets the closing animation, and readyToShowResult reports
 * deletedBytes.
 */
package com.zenretec.ui.manager.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melrevik.libclean.ScanHelp;
import com.melrevik.libclean.mode.ApkGroupItem;
import com.melrevik.libclean.mode.ApkModelImpl;
import com.melrevik.libclean.mode.ApkSubItem;
import com.melrevik.libclean.mode.IApkModel;
import com.melrevik.libclean.utils.FileUtils;
import com.cytaro.BackgroundExecutor;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.manager.view.IApkCleanView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApkCleanPresenter implements IApkCleanPresenter {

    private IApkModel model;
    private IApkCleanView view;

    /**
     * Rows still waiting to be cleaned. onCleanItem only works on index 0, so the order here is
     * the order of deletion.
     */
    private List<Object> selectedItems = new ArrayList<>();
    /**
     * Bytes still to clean. It shrinks by each deleted item's size and is what refreshHeader
     * shows.
     */
    private long selectedBytes;
    /**
     * Starts from the bytes the model recorded as deleted on the list screen, then grows with each
     * item cleaned here.
     */
    private long deletedBytes;


    public ApkCleanPresenter(@NonNull IApkCleanView view) {
        this.view = view;
        model = ApkModelImpl.getInstance();
    }

    @Override
    public void onCreate() {
        loadSelectedItems();

        StatisticSender.recordEvent("cleanapp_finish_show");
    }

    /**
     * Collects the checked items. A fully checked group adds all its items and its mCheckedBytes.
     * Otherwise only individually checked items with data are added. With an empty list both
     * totals are the bytes already deleted on the list screen.
     */
    private void loadSelectedItems() {
        List<ApkGroupItem> apkList = model.getApkList();
        selectedBytes = 0;
        for (ApkGroupItem item : apkList) {
            if (item == null) {
                continue;
            }

            List<ApkSubItem> items = item.getItems();
            if (item.isChecked) {
                // The group's running mCheckedBytes is taken as is rather than summed from its
                // items, so it must already match them.
                selectedItems.addAll(items);
                selectedBytes += item.mCheckedBytes;
            } else {
                for (ApkSubItem subItem : items) {
                    if (subItem == null || subItem.mApkData == null) {
                        continue;
                    }
                    if (subItem.isChecked) {
                        selectedItems.add(subItem);
                        selectedBytes += subItem.mApkData.mAppBytes;
                    }
                }
            }
        }

        // Read after the loop. For example, if 5 MB were deleted on the list screen and nothing is
        // checked, both totals become 5 MB.
        deletedBytes = model.getDeleteBytes();

        if (selectedItems.isEmpty()) {
            selectedBytes = deletedBytes;
        }
    }

    @Override
    public void onCreateView() {
        view.renderAnimData(selectedItems, selectedBytes);
    }

    @Override
    public void onCleanItem() {
        // Nothing left: the view plays the closing animation, and the model's deleted-byte count
        // is reset, since deletedBytes has already taken it in.
        if (selectedItems.isEmpty()) {
            view.startCleanOverAnim();
            model.resetDeleteBytes();
            return;
        }

        // Each call handles only the head of the list; the step is chained through
        // startNextCleanAnim.
        Object item = selectedItems.get(0);
        if (!(item instanceof ApkSubItem) || ((ApkSubItem) item).mApkData == null) {
            // Nothing to delete for this row: drop it so the sequence goes on.
            selectedItems.remove(0);
            view.renderNewData(selectedItems);
            view.startNextCleanAnim();
            return;
        }
        if (item instanceof ApkSubItem) {
            ApkSubItem subItem = (ApkSubItem) item;
            if (subItem.mApkData != null) {
                // The file goes away asynchronously, so the counters and list below are updated
                // without waiting for the disk.
                deleteFile(subItem.mApkData.mApkPath);
                selectedBytes -= subItem.mApkData.mAppBytes;
                deletedBytes += subItem.mApkData.mAppBytes;
                view.refreshHeader(selectedBytes);

                // Also taken out of the shared model, so the group list no longer holds it; a
                // group left empty is dropped.
                removeItemFromGroup(subItem);
                ScanHelp.getInstance().handleApkSubItem(subItem);

                selectedItems.remove(subItem);
                view.renderNewData(selectedItems);

                view.startNextCleanAnim();
            }
        }
    }

    @Override
    public void readyToShowResult() {
        // deletedBytes covers both the list-screen deletions and those done here.
        view.startResultAnim(deletedBytes);
    }

    @Override
    public void readyToShowInfoStream() {
        view.startListAnim();
    }

    /**
     * Finds the first group whose mType equals the item's mGroupType, removes the item from it,
     * and drops the group from the model list if that leaves it empty. It stops after that first
     * match.
     */
    private void removeItemFromGroup(ApkSubItem item) {
        if (item == null) {
            return;
        }

        int type = item.mGroupType;
        Iterator<ApkGroupItem> it = model.getApkList().iterator();
        while (it.hasNext()) {
            ApkGroupItem next = it.next();
            if (next == null) {
                continue;
            }
            if (next.mType == type) {
                next.removeSubItem(item);
                if (next.getItems().isEmpty()) {
                    it.remove();
                }
                break;
            }
        }
    }

    /**
     * Returns early on an empty path or a file that no longer exists; the deletion itself runs on
     * BackgroundExecutor.
     */
    private void deleteFile(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFileByPath(path);
            }
        });
    }
}
