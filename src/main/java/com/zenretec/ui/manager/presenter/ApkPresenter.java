/*
 * Drives the APK list screen: scans for APK files, keeps them grouped in the shared model with
 * check state and byte totals in step, deletes chosen files and reacts to apps being installed or
 * removed. onCreateView starts a background job that either reuses the model's earlier result or
 * runs ApkScan, and every model change coming from that job is posted to ScanHandler. Items from
 * createSubItem in group type 0 start checked. Those in group type 1 are not checked by
 * createSubItem. The install and uninstall handlers move items between groups by removing them,
 * rewriting their type fields and adding them again. onStop halts the scan and onDestroy drops
 * pending messages.
 */
package com.zenretec.ui.manager.presenter;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.ApkGroupItem;
import com.melrevik.libclean.mode.ApkModelImpl;
import com.melrevik.libclean.mode.ApkSubItem;
import com.melrevik.libclean.mode.IApkModel;
import com.melrevik.libclean.mode.InstalledApp;
import com.melrevik.libclean.scan.ApkScan;
import com.melrevik.libclean.utils.FileUtils;
import com.cytaro.BackgroundExecutor;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.manager.view.IApkView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ApkPresenter implements IApkPresenter {

    private IApkModel model;
    private IApkView view;
    private ApkScan apkScan;
    /**
     * Carries scan progress, found items and phase changes from the background job to the
     * presenter.
     */
    private ScanHandler handler;
    /**
     * Time the last path update was posted; limits path updates to one per 200 ms.
     */
    private long lastProgressTime;

    public ApkPresenter(@NonNull IApkView view) {
        model = ApkModelImpl.getInstance();
        handler = new ScanHandler(this);
        this.view = view;
        apkScan = new ApkScan();
    }

    @Override
    public void onCreate() {
        // Cleared on entry so that the deleted total later read by ApkCleanPresenter counts only
        // deletions made from this screen.
        model.resetDeleteBytes();
    }

    @Override
    public void onCreateView() {
        startScan();
    }

    @Override
    public void onStop() {
        // Setting running to false also ends the wait loops in startScan early.
        if (apkScan != null) {
            apkScan.setRunning(false);
        }
    }

    /**
     * Runs on MSG_PREPARE when the earlier scan result is reused. It checks every item of group
     * type 0, unchecks the items of other groups, and rebuilds each group's mCheckedBytes from the
     * checked items. For example, a type 0 group with items of 3 MB and 2 MB ends at 5 MB, and a
     * type 1 group at 0.
     */
    private void applyDefaultCheckState() {
        List<ApkGroupItem> apkList = model.getApkList();
        for (ApkGroupItem item : apkList) {
            if (item == null) {
                continue;
            }

            item.isChecked = item.mType == 0;

            List<ApkSubItem> items = item.getItems();
            if (items == null) {
                continue;
            }
            item.mCheckedBytes = 0;
            long tempSize = 0;
            for (ApkSubItem subItem : items) {
                if (subItem == null || subItem.mApkData == null) {
                    continue;
                }
                subItem.isChecked = item.isChecked;
                tempSize += item.isChecked ? subItem.mApkData.mAppBytes : 0;
            }

            item.mCheckedBytes += tempSize;
        }
    }

    @Override
    public void onDestroy() {
        // Drops queued scan messages so none are delivered to the presenter after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The group's isChecked is read as the new state, so it must be set before this call. That
     * state is copied to every item of the first group with this type, and mCheckedBytes is summed
     * afresh. The bottom bar then shows the model's checked total.
     */
    @Override
    public void onGroupChecked(int type) {
        boolean refreshLayout = false;
        Iterator<ApkGroupItem> it = model.getApkList().iterator();
        while (it.hasNext()) {
            ApkGroupItem nextGroup = it.next();
            if (nextGroup == null) {
                continue;
            }

            if (nextGroup.mType == type) {
                List<ApkSubItem> items = nextGroup.getItems();
                if (items == null) {
                    break;
                }
                long tempSize = 0;
                for (ApkSubItem subItem : items) {
                    if (subItem == null || subItem.mApkData == null) {
                        continue;
                    }
                    subItem.isChecked = nextGroup.isChecked;
                    if (nextGroup.isChecked) {
                        tempSize += subItem.mApkData.mAppBytes;
                    }
                }
                nextGroup.mCheckedBytes = tempSize;

                refreshLayout = true;
                break;
            }
        }

        if (refreshLayout) {
            view.refreshBottom(model.getCheckedBytes());
        }
    }

    /**
     * item.isChecked must already hold the new state. The group total is adjusted by the item's
     * size rather than summed again. For example, checking a 4 MB item in a group at 6 MB gives 10
     * MB.
     */
    @Override
    public void onItemChecked(@NonNull ApkSubItem item) {
        if (item == null || item.mApkData == null) {
            return;
        }

        int type = item.mGroupType;
        boolean refreshLayout = false;

        Iterator<ApkGroupItem> it = model.getApkList().iterator();
        while (it.hasNext()) {
            ApkGroupItem nextGroup = it.next();
            if (nextGroup == null) {
                continue;
            }
            if (nextGroup.mType == type) {
                nextGroup.mCheckedBytes += item.isChecked ? item.mApkData.mAppBytes : -item.mApkData.mAppBytes;

                List<ApkSubItem> items = nextGroup.getItems();
                if (items == null) {
                    break;
                }
                int count = 0;
                for (ApkSubItem subItem : items) {
                    if (subItem == null) {
                        continue;
                    }
                    if (subItem.isChecked) {
                        count++;
                    }
                }

                // The group counts as checked only when the number of checked items equals the
                // list size.
                nextGroup.isChecked = count == items.size();

                refreshLayout = true;
                break;
            }
        }

        if (refreshLayout) {
            view.refreshBottom(model.getCheckedBytes());
        }
    }

    /**
     * Sizes added here are the deleted total that ApkCleanPresenter later reads from the model.
     * Once the last group is gone, the view is told cleaning is over.
     */
    @Override
    public void onItemDeleted(@NonNull ApkSubItem item) {
        if (item == null || item.mApkData == null) {
            return;
        }

        deleteFile(item.mApkData.mApkPath);

        model.addDeleteBytes(item.mApkData.mAppBytes);
        removeItem(item);

        if (model.getApkList() == null || model.getApkList().isEmpty()) {
            view.notifyCleanOver();
        }
    }

    /**
     * pathName is matched as a substring of the item-map keys of the first type 1 group only.
     * Matches are split by version code against the installed app. For example, with installed
     * version 20, items at 18, 20 and 25 are moved as old version, moved as already installed, and
     * retagged as newer, in that order.
     */
    @Override
    public void onAppInstall(@NonNull String pathName) {
        InstalledApp installedApp = AppDataCenter.getInstance(AppActivityTracker.getContext()).getApp(pathName);
        if (installedApp == null) {
            return;
        }

        // Matches are collected first and changed afterwards, outside the walk over the group's
        // keys.
        List<ApkSubItem> needDeleteOldB = new ArrayList<>();
        ApkSubItem needDisOldC = null;
        List<ApkSubItem> needDisOldD = new ArrayList<>();
        for (ApkGroupItem item : model.getApkList()) {
            if (item == null || item.mType != 1) {
                continue;
            }

            ArrayMap<String, ApkSubItem> itemMap = item.getItemMap();
            if (itemMap == null) {
                continue;
            }

            Set<String> nameList = itemMap.keySet();
            for (String name : nameList) {
                ApkSubItem subItem = itemMap.get(name);
                if (name == null || !name.contains(pathName) || subItem == null || subItem.mApkData == null) {
                    continue;
                }
                if (subItem.mApkData.mVersionCode < installedApp.versionCode) {
                    needDeleteOldB.add(subItem);
                } else if (subItem.mApkData.mVersionCode == installedApp.versionCode) {
                    needDisOldC = subItem;
                } else {
                    needDisOldD.add(subItem);
                }
            }

            break;
        }

        // removeItem finds the group by the current mGroupType, so it must run before mGroupType
        // is rewritten to 0.
        for (ApkSubItem item : needDeleteOldB) {
            removeItem(item);
            view.refreshListView();
            item.isChecked = true;
            item.isPinched = true;
            item.mGroupType = 0;
            item.mItemType = 2;
            item.mApkData.mType = 1;
            item.mApkData.mTips = AppActivityTracker.getContext().getString(R.string.old_version_apk);
            insertItemWithHeader(item);
        }

        // Only the last same-version match is kept in needDisOldC, so at most one such item is
        // moved.
        if (needDisOldC != null) {
            removeItem(needDisOldC);
            view.refreshListView();
            needDisOldC.isChecked = true;
            needDisOldC.isPinched = true;
            needDisOldC.mGroupType = 0;
            needDisOldC.mItemType = 1;
            needDisOldC.mApkData.mType = 2;
            needDisOldC.mApkData.mTips = AppActivityTracker.getContext().getString(R.string.already_install_apk);
            insertItemWithHeader(needDisOldC);
        }

        // Items newer than the installed version stay in their group; only their tag and tip
        // change.
        for (ApkSubItem item : needDisOldD) {
            item.mApkData.mType = 7;
            item.mApkData.mTips = AppActivityTracker.getContext().getString(R.string.new_version_apk);
            view.refreshListView();
        }
    }

    /**
     * Matches in a type 1 group stay and are retagged by age. Matches in other groups move to
     * group 1 unchecked, but only if their tip is set and differs from the duplicate tip.
     */
    @Override
    public void onAppUninstall(@NonNull String pathName) {
        List<ApkSubItem> needMoveToB = new ArrayList<>();
        List<ApkSubItem> needDisplayB = new ArrayList<>();
        for (ApkGroupItem item : model.getApkList()) {
            if (item == null) {
                continue;
            }

            ArrayMap<String, ApkSubItem> itemMap = item.getItemMap();
            if (itemMap == null) {
                continue;
            }

            Set<String> keySet = itemMap.keySet();
            for (String key : keySet) {
                ApkSubItem subItem = itemMap.get(key);
                if (key == null || !key.contains(pathName) || subItem == null || subItem.mApkData == null) {
                    continue;
                }

                if (item.mType == 1) {
                    needDisplayB.add(subItem);
                } else if (!TextUtils.isEmpty(subItem.mApkData.mTips) && !subItem.mApkData.mTips.equals(AppActivityTracker.getContext().getString(R.string.duplicate_apk))) {
                    needMoveToB.add(subItem);
                }
            }
        }

        for (ApkSubItem item : needMoveToB) {
            removeItem(item);
            view.refreshListView();
            item.isChecked = false;
            item.isPinched = true;
            item.mGroupType = 1;
            item.mItemType = 0;
            // 1000 * 60 * 60 * 24 is one day in milliseconds (86,400,000). A file last modified 30
            // hours ago becomes type 5, and one modified 2 hours ago becomes type 6.
            if (System.currentTimeMillis() - item.mApkData.mlastModified > 1000 * 60 * 60 * 24) {
                item.mApkData.mType = 5;
                item.mApkData.mTips = AppActivityTracker.getContext().getString(R.string.uninstall_old_apk);
            } else {
                item.mApkData.mType = 6;
                item.mApkData.mTips = AppActivityTracker.getContext().getString(R.string.uninstall_new_apk);
            }
            insertItem(item);
        }

        for (ApkSubItem item : needDisplayB) {
            if (System.currentTimeMillis() - item.mApkData.mlastModified > 1000 * 60 * 60 * 24) {
                item.mApkData.mType = 5;
                item.mApkData.mTips = AppActivityTracker.getContext().getString(R.string.uninstall_old_apk);
            } else {
                item.mApkData.mType = 6;
                item.mApkData.mTips = AppActivityTracker.getContext().getString(R.string.uninstall_new_apk);
            }
            view.refreshListView();
        }
    }

    @Override
    public void sendEvent(@NonNull String event) {
        StatisticSender.recordEvent(event);
    }

    /**
     * Finds the group by the item's current mGroupType, removes the item and drops the group if it
     * becomes empty, then refreshes the header.
     */
    private void removeItem(ApkSubItem item) {
        if (item == null) {
            return;
        }

        int type = item.mGroupType;
        Iterator<ApkGroupItem> it = model.getApkList().iterator();
        while (it.hasNext()) {
            ApkGroupItem nextGroup = it.next();
            if (nextGroup == null) {
                continue;
            }

            if (nextGroup.mType == type) {
                nextGroup.removeSubItem(item);
                if (nextGroup.getItems().isEmpty()) {
                    it.remove();
                }
                break;
            }
        }
        // The bottom bar changes only when a checked item is removed; callers rewrite isChecked
        // only after this call.
        if (item.isChecked) {
            view.refreshBottom(model.getCheckedBytes());
        }
        view.refreshHeader(model.getTotalBytes());

    }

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

    /**
     * Shows the model's initial list and clears any old listener before the job starts 200 ms
     * later on BackgroundExecutor.
     */
    private void startScan() {
        view.onScanStart(model.getInitialList());
        apkScan.setListener(null);
        apkScan.setRunning(true);
        BackgroundExecutor.executeDelayed(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                long lastScan = model.getLastScanTime();
                List<String> pathList = model.getPathList();
                // Reuse applies when there are no stored paths or the last scan was at most 60,000
                // ms ago. For example, a scan 30 seconds earlier gives 30,000, so nothing is
                // rescanned.
                boolean needScan = startTime - lastScan > 1000 * 60;
                if ((pathList == null || pathList.isEmpty()) || !needScan) {
                    handler.sendEmptyMessage(5);
                    startTime = System.currentTimeMillis();
                    // Polls every 100 ms for up to 6000 ms. If the scan is stopped meanwhile,
                    // MSG_RENDER and MSG_SCAN_FINISHED go out at once; otherwise MSG_RENDER
                    // follows the timeout and MSG_SCAN_FINISHED follows at the end.
                    while (System.currentTimeMillis() - startTime <= 6000) {
                        if (apkScan == null || !apkScan.isRunning()) {
                            handler.sendEmptyMessage(4);
                            handler.sendEmptyMessage(1);
                            StatisticSender.recordEvent("cleanapp_scan_number");
                            return;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    handler.sendEmptyMessage(4);
                } else if (apkScan != null) {
                    model.setScanTime(startTime);
                    listenToScan();
                    // Waits at most 6000 ms. MSG_SCAN_FINISHED is then sent whether or not the
                    // scan has ended, and onScanFinished sets it to not running.
                    while (apkScan.isRunning() && System.currentTimeMillis() - startTime <= 6000) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                StatisticSender.recordEvent("cleanapp_scan_number");

                handler.sendEmptyMessage(1);
            }
        }, 200L);
    }

    /**
     * Callbacks forward their results to the handler.
     */
    private void listenToScan() {
        apkScan.setListener(new ApkScan.ApkScanListener() {
            @Override
            public boolean filter(String fileName) {
                return false;
            }

            @Override
            public void onScan(String file) {
                long nowTime = System.currentTimeMillis();
                // For example, after a post at 0 ms, a file at 150 ms is skipped and one at 250 ms
                // is posted.
                if (nowTime - lastProgressTime > 200) {
                    lastProgressTime = nowTime;
                    Message msg = handler.obtainMessage(2);
                    msg.obj = file;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void findApk(ApkData data) {
                if (data == null) {
                    return;
                }

                // The item is built on the scan thread, and checked for repeats and inserted on
                // the handler's thread, where the earlier items are already in the model.
                ApkSubItem item = createSubItem(data);
                Message msg = handler.obtainMessage(3);
                msg.obj = item;
                handler.sendMessage(msg);
            }

            @Override
            public void onScanEnd() {

            }
        });
        apkScan.startScan(true);
    }

    /**
     * Maps ApkData.mType to group, row layout, default check and tip. Types 1, 2, 3 and 5 go to
     * group 0 checked. Types 6 and 7 go to group 1 with their check state untouched. Any other
     * type keeps the new item's defaults and its existing tip.
     */
    private ApkSubItem createSubItem(ApkData data) {
        ApkSubItem item = new ApkSubItem();

        item.mApkData = data;
        switch (data.mType) {
            case 1:
                item.isChecked = true;
                item.mGroupType = 0;
                item.mItemType = 2;
                data.mTips = AppActivityTracker.getContext().getString(R.string.old_version_apk);
                break;
            case 2://已安装
                item.isChecked = true;
                item.mGroupType = 0;
                item.mItemType = 1;
                data.mTips = AppActivityTracker.getContext().getString(R.string.already_install_apk);
                break;
            case 3:
                item.mGroupType = 0;
                item.mItemType = 2;
                item.isChecked = true;
                data.mTips = AppActivityTracker.getContext().getString(R.string.broken_apk);
                break;

            case 5:
                item.isChecked = true;
                item.mGroupType = 0;
                item.mItemType = 0;
                data.mTips = AppActivityTracker.getContext().getString(R.string.uninstall_old_apk);
                break;
            case 6:
                item.mGroupType = 1;
                item.mItemType = 0;
                data.mTips = AppActivityTracker.getContext().getString(R.string.uninstall_new_apk);
                break;
            case 7:
                item.mGroupType = 1;
                item.mItemType = 0;
                data.mTips = AppActivityTracker.getContext().getString(R.string.new_version_apk);
                break;
        }

        return item;
    }

    /**
     * Drops groups with no items, marks the rest isAnimOver, and sets group type 0 checked. It
     * then stops the scan and hands the total bytes to the view.
     */
    private void onScanFinished() {
        Iterator<ApkGroupItem> iterator = model.getApkList().iterator();
        while (iterator.hasNext()) {
            ApkGroupItem item = iterator.next();

            List<ApkSubItem> subItems = item.getItems();
            if (subItems == null || subItems.isEmpty()) {
                iterator.remove();
            } else {
                item.isAnimOver = true;
                if (item.mType == 0) {
                    item.isChecked = true;
                }
            }
        }
        if (apkScan != null) {
            apkScan.setRunning(false);
        }

        view.notifyScanOver(model.getTotalBytes());
    }

    private void refreshPath(String path) {
        view.refreshPathView(path);
    }

    /**
     * Used for scan results and uninstall moves; header and bottom are refreshed together through
     * refreshView.
     */
    private void insertItem(ApkSubItem item) {
        model.addNewItem(item);
        view.refreshListView();
        view.refreshView(model.getTotalBytes(), model.getCheckedBytes());
        view.refreshGroup();
    }

    /**
     * Same model insert as insertItem, but header and bottom bar are refreshed by separate calls.
     */
    private void insertItemWithHeader(ApkSubItem item) {
        model.addNewItem(item);
        view.refreshListView();
        view.refreshHeader(model.getTotalBytes());
        view.refreshBottom(model.getCheckedBytes());
        view.refreshGroup();
    }

    private void renderAll() {
        view.renderNewData(model.getApkList());
        view.refreshView(model.getTotalBytes(), model.getCheckedBytes());
    }


    /**
     * Built with Handler's no-argument constructor, so messages run on the looper of the thread
     * that created the presenter. The presenter is held weakly so queued messages do not keep it
     * alive, and messages arriving after it is gone go to the base handler.
     */
    private static class ScanHandler extends Handler {

        /**
         * These codes must match the bare numbers sent from startScan and listenToScan.
         */
        private final static int MSG_SCAN_FINISHED = 1;
        private final static int MSG_PATH = 2;
        private final static int MSG_ITEM = 3;
        private final static int MSG_RENDER = 4;
        private final static int MSG_PREPARE = 5;

        private WeakReference<ApkPresenter> presenterRef;

        private ScanHandler(ApkPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            ApkPresenter presenter = presenterRef.get();
            if (presenter == null) {
                super.handleMessage(msg);
                return;
            }
            if (msg.what == MSG_SCAN_FINISHED) {
                presenter.onScanFinished();
            } else if (msg.what == MSG_PATH && msg.obj instanceof String) {
                presenter.refreshPath((String) msg.obj);
            } else if (msg.what == MSG_ITEM && msg.obj instanceof ApkSubItem) {
                // checkRepeat runs before insertItem, against the items already in the model.
                presenter.model.checkRepeat((ApkSubItem) msg.obj);
                presenter.insertItem((ApkSubItem) msg.obj);
            } else if (msg.what == MSG_RENDER) {
                presenter.renderAll();
            } else if (msg.what == MSG_PREPARE) {
                presenter.applyDefaultCheckState();
            }
        }
    }
}
