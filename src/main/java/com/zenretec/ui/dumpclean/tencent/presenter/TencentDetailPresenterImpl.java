/*
 * Backs a detail screen that lists the files of one scanned category for the QQ, WeChat or picture
 * cleaner, and lets the user select, delete, recycle or export them. setChosenPosition must run
 * first, because it loads the category from the scanner chosen by the view's action and builds the
 * path index that the other methods read. Selection changes keep three things in step: the items
 * the view shows, the matching category items found by path, and the selection map used for
 * counts, sizes and titles. Deletion and export run on TaskRunner and report back through
 * PresenterHandler messages, so their results are applied on the handler's thread.
 */
package com.zenretec.ui.dumpclean.tencent.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melrevik.libclean.tencent.interfaces.TencentJunkScanner;
import com.melrevik.libclean.tencent.model.ContentItem;
import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.ScanCategory;
import com.melrevik.libclean.tencent.model.TencentFileMap;
import com.melrevik.libclean.utils.FileUtils;
import com.cytaro.AppLog;
import com.cytaro.CountHolder;
import com.cytaro.PicScanManager;
import com.cytaro.TaskRunner;
import com.zenretec.R;
import com.melrevik.libclean.utils.CommonConstants;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.tencent.view.TencentDetailMvpView;
import com.zenretec.ui.filebrowser.FileOperations;
import com.zenretec.ui.recyclebin.manager.RecycleBinManager;
import com.zenretec.util.CollectionUtils;
import com.zenretec.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the presenter for a ScanCategory and forwards every view call through null-checked
 * helpers, so view calls become no-ops once view is null.
 */
public class TencentDetailPresenterImpl implements TencentDetailPresenter<ScanCategory> {

    /**
     * Created in the constructor and set to null in onDestroy. Worker tasks post their results
     * through it.
     */
    private PresenterHandler handler;

    /**
     * Selected items keyed by path. Every access except the clear in setGroupsChecked and the size
     * read in refreshTitle locks on this object.
     */
    private final TencentFileMap selection;
    /**
     * Set only in setChosenPosition for the picture action, where every item then starts selected.
     * Nothing resets it to false.
     */
    private boolean picMode = false;
    private TencentDetailMvpView view;

    /**
     * The category that the scanner returned for the chosen position. Its getModes() list is
     * edited in place by pruneEmptyGroups.
     */
    private ScanCategory cleanModel;

    /**
     * A cloneModes() copy of the category groups. This is the list handed to the view.
     */
    private List<ListDataMode> groups;
    /**
     * Maps each path to its item in cleanModel.getModes(), so selection, deleted and export state
     * can be copied to that item from the item the view shows.
     */
    private Map<String, JunkItem> itemsByPath;

    /**
     * A path relative to CommonConstants.SDCard, chosen by export().
     */
    private String exportDir;
    private String titleText;

    /**
     * A plain Handler constructor binds to the looper of the calling thread, so build this
     * presenter on the thread that should receive worker results.
     */
    public TencentDetailPresenterImpl(TencentDetailMvpView view) {
        this.view = view;
        this.titleText = AppActivityTracker.getContext().getString(R.string.file_delete);
        selection = new TencentFileMap();
        // The selection is still empty here, so the title starts with a count of 0 and no size.
        setTitleText(this.titleText, this.selectedCount());
        handler = new PresenterHandler(this);
        groups = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Counts files in the category's own groups, not in the cloned groups. Without a category,
        // or with no groups, the count is 0.
        if (cleanModel == null) {
            return 0;
        }
        List<ListDataMode> groups = cleanModel.getModes();
        if (groups == null || groups.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (ListDataMode group : groups) {
            count += group.getFiles().size();
        }
        return count;
    }

    private int selectedCount(){
        synchronized (selection){
            return selection.isEmpty() ? 0 : selection.getFileList().size();
        }
    }

    @Override
    public void remove() {
        // With nothing selected, no loading view appears and no worker task starts.
        if (selectedCount()==0) {
            return;
        }
        showLoadingView();
        cleanModel.setState(1);
        // Copies the paths under the lock so the background task never touches the selection. The
        // selection itself is cleared later, on the handler thread, by markSelectedDeleted.
        final ArrayList<String> paths = new ArrayList<>();
        synchronized (selection){
            paths.addAll(selection.getKeys());
        }
        TaskRunner.runTask(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    FileUtils.deleteFileByPath(path);
                }
                // Reads the field into a local before the null check, because onDestroy may set it
                // to null while the task runs. After that, no completion message is sent.
                PresenterHandler h = handler;
                if (h != null) {
                    Message msg = h.obtainMessage(PresenterHandler.MSG_DELETE_DONE);
                    h.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void recycle() {
        // Returns early on a null selection or an empty file list before selectedCount takes the
        // lock.
        if (selection==null || CollectionUtils.isEmpty(selection.getFileList())) return;
        if(selectedCount()==0){
            return;
        }
        // 设置状态
        if (cleanModel != null) {
            cleanModel.setState(1);
        }
        // Hands a copy of the selected items to the recycle bin. The delete-done message is posted
        // right after that call returns, so the screen goes through the same path as after a
        // delete.
        ArrayList<JunkItem> items = new ArrayList<>(selection.getFileList());
        RecycleBinManager.getPresenter(0).doRecyclingFile(items, null);
        if (handler != null) {
            Message msg = handler.obtainMessage(PresenterHandler.MSG_DELETE_DONE);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void refreshData() {
        // Prunes empty groups first so the category state and base size are current. Selected
        // entries that no longer exist are then dropped, and only after that are the view's groups
        // re-cloned.
        boolean deletedGroup = pruneEmptyGroups();
        syncSelectionMap();
        loadGroups();
        if (deletedGroup) {
            notifyGroupCountChanged();
        }
        this.refreshTitle();
    }

    /**
     * Drops selected items whose path is missing from itemsByPath or whose category item is marked
     * deleted. For example, a file deleted in another screen stops counting toward the title.
     */
    private void syncSelectionMap() {
        if (selection == null) return;
        synchronized (selection) {
            // Entries gone from the category (deleted elsewhere, e.g. in the big image browser) leave the selection.
            for (JunkItem item : selection.getFileList()) {
                JunkItem repoItem = itemsByPath == null ? null : itemsByPath.get(item.path);
                if (repoItem == null || repoItem.deleted) {
                    selection.removeFile(item);
                }
            }
        }
    }

    /**
     * Runs on the handler thread after a delete or recycle finishes. It marks and clears the
     * selection first, so the pruned groups and the re-cloned list already treat those files as
     * deleted.
     */
    private void onDeleteSuccess() {
        markSelectedDeleted();
        boolean deletedGroup = pruneEmptyGroups();
        loadGroups();
        if (deletedGroup) {
            notifyGroupCountChanged();
        }
        hideLoadingView();
        ToastUtils.show("删除成功");
        setTitleText(this.titleText, this.selectedCount());

        StatEvent.Builder builder = new StatEvent.Builder().setEventName("request").setPageName("scanFinish").setPosition("delete").setRequestType("TRUE");

        // The statistics type comes from the view's action, and other actions send the event
        // without a type.
        if ("clean_qq".equals(this.view.getAction())) {
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(this.view.getAction())) {
            builder.setType("wechatClean");
        } else if ("clean_pic".equals(this.view.getAction())) {
            builder.setType("picClean");
        }
        StatisticSender.sendPropEvent(builder.build());
    }

    /**
     * Replaces the view's list with a new clone of the category groups. The category must not be
     * null here.
     */
    private void loadGroups() {
        groups = this.cleanModel.cloneModes();
        if (view != null) {
            view.setData(groups);
        }
    }

    /**
     * Marks each selected item deleted, and also the category item with the same path, then
     * empties the selection.
     */
    private void markSelectedDeleted() {
        synchronized (selection) {
            for (JunkItem item : selection.getFileList()) {
                item.deleted = true;
                if (itemsByPath != null) {
                    JunkItem repoItem = itemsByPath.get(item.path);
                    if (repoItem != null) {
                        repoItem.deleted = true;
                    }
                }
            }
            selection.clear();
        }
        notifyListRefresh();
    }

    /**
     * Returns true only when at least one group was removed and files still remain. Callers use
     * that value to tell the view that the number of groups changed.
     */
    private boolean pruneEmptyGroups() {
        boolean deletedGroup = false;
        if (cleanModel == null) {
            return false;
        }

        List<ListDataMode> groups = cleanModel.getModes();
        if (groups == null || groups.isEmpty()) return false;
        Iterator<ListDataMode> it = groups.iterator();
        while (it.hasNext()) {
            ListDataMode mode = it.next();
            // Gives each group a listener that subtracts removed sizes from the category size. For
            // example, removing 3 MB from a 10 MB category leaves 7 MB.
            mode.setSyncListener(new ListDataMode.SyncListener() {
                @Override
                public void removeSize(long size) {
                    cleanModel.setSize(cleanModel.getSize() - size);
                }
            });
            // Removes the group through the iterator, which edits cleanModel.getModes() in place.
            if (mode.isEmptyGroup()) {
                it.remove();
                deletedGroup = true;
            }
        }

        if (getCount() == 0) {
            cleanModel.setState(2);
            // Nothing left: group count change is not reported
            deletedGroup = false;
        } else {
            // With files remaining, the current size becomes the new base size and the state is
            // set to 0. With no files left, the state is set to 2.
            cleanModel.setBaseSize(this.cleanModel.getSize());
            cleanModel.setState(0);
        }

        return deletedGroup;
    }

    @Override
    public void export(final int type) {
        synchronized (selection) {
            if (selection.isEmpty()) {
                return;
            }
        }

        // With no SD card path there is nowhere to export, so the method returns before any dialog
        // appears.
        if (TextUtils.isEmpty(CommonConstants.SDCard)) {
            return;
        }

        // 导出到外置SD卡的指定目录
        if ("clean_qq".equals(getCleanAction())) {
            // The QQ action exports to a folder at the SD card root. The picture action and every
            // other action export under DCIM.
            exportDir = File.separator + "QQfile_export";
        } else if ("clean_pic".equals(getCleanAction())) {
            exportDir = File.separator + "DCIM" + File.separator + "tpzqexport";
        } else {
            exportDir = File.separator + "DCIM" + File.separator + "wxexport";
        }

        // Shows the progress dialog before the folder is created. If creation fails, the dialog is
        // closed again and the loading view is hidden.
        this.showExportDialog(true, selectedCount());
        boolean createResult = this.createExportDir();
        if (createResult) {
            // 开始导出文件
            this.exportFiles();
        } else {
            this.showExportDialog(false, selectedCount());
            this.hideLoadingView();
            ToastUtils.show("目标文件夹创建失败");
        }
    }

    /**
     * Sends one progress message per item, numbered from 1. Each item then gets an exported or
     * failed message, and one finished message carries the counts.
     */
    private void exportFiles(){
        // 导出文件
        Map<String, JunkItem> itemMap;
        synchronized (selection) {
            itemMap = selection.getFileMap();
        }

        /* Avoid synchronizing in the new thread below.*/
        final Map<String,Integer> temp = new HashMap<>();
        // Copies each item's export state into a plain map, so the worker thread reads neither the
        // selection nor the items.
        for(String key : itemMap.keySet()){
            int state = itemMap.get(key).getState();
            temp.put(key,state);
        }

        TaskRunner.runTask(new Runnable() {
            @Override
            public void run() {
                CountHolder counts = new CountHolder();
                try {
                    int i = 0;
                    for (String strItemPath : temp.keySet()) {
                        int state = temp.get(strItemPath);

                        File itemFile = new File(strItemPath);
                        Message message = handler.obtainMessage(PresenterHandler.MSG_PROGRESS);
                        message.obj = ++i;
                        handler.sendMessage(message);

                        // State 1 is the value updateItemState sets after an exported message, so
                        // a file already exported in this session is counted as skipped.
                        if (1 == state) {
                            /* Skip the exported file.*/
                            counts.skippedCount++;
                            continue;
                        }

                        // The file goes to SDCard + exportDir and keeps its name with "_" and the
                        // current time in milliseconds put before its extension, so repeated
                        // exports of the same file get different names and stay of their type.
                        String name = itemFile.getName();
                        // For "img.jpg" the export is named "img_<millis>.jpg". For "notes", or
                        // for ".nomedia" where the dot is at index 0, the stamp is appended to the
                        // end of the name.
                        int dot = name.lastIndexOf('.');
                        String stamp = "_" + System.currentTimeMillis();
                        File exportFile = new File(CommonConstants.SDCard + exportDir,
                                dot > 0 ? name.substring(0, dot) + stamp + name.substring(dot) : name + stamp);
                        // Reports an existing target as exported, so the item's state becomes 1,
                        // but counts it as skipped rather than as a success.
                        if (exportFile.exists()) {
                            /* Skip the existing file.*/
                            Message success = handler.obtainMessage(PresenterHandler.MSG_EXPORTED);
                            success.obj = strItemPath;
                            handler.sendMessage(success);
                            counts.skippedCount++;
                            continue;
                        }

                        boolean isSuccess = FileUtils.copyFile(itemFile, exportFile);
                        if (isSuccess) counts.successCount++;
                        else counts.failedCount++;

                        Message message1 = handler.obtainMessage(isSuccess ? PresenterHandler.MSG_EXPORTED : PresenterHandler.MSG_FAILED);
                        message1.obj = strItemPath;
                        handler.sendMessage(message1);
                    }

                    Message doneMsg = handler.obtainMessage(PresenterHandler.MSG_FINISHED);
                    doneMsg.obj = counts;
                    handler.sendMessage(doneMsg);

                } catch (Exception e) {
                    AppLog.error("Ex", e);
                }
            }
        });
    }

    /**
     * Clears every selection flag in the view's groups and empties the selection, then closes the
     * dialog and shows the counts. The count passed to showExportDialog is therefore 0.
     */
    private void onExportFinished(CountHolder counts) {
        setGroupsChecked(groups, false);
        showExportDialog(false, selectedCount());
        showExportResult(counts);
    }

    /**
     * An existing directory is reused. A missing path is created along with any missing parents.
     * An existing path that is not a directory returns the result of mkdir.
     */
    private boolean createExportDir() {
        File file = new File(CommonConstants.SDCard, exportDir);
        if (file.exists()) {
            if (file.isDirectory()) {
                return true;
            }
            return file.mkdir();
        }

        return file.mkdirs();
    }

    @Override
    public void changeSingle(JunkItem item) {
        // Items without a path are ignored because the selection and itemsByPath are both keyed by
        // path.
        if (item == null || TextUtils.isEmpty(item.path)) {
            return;
        }

        // Sync to uiModel & repoModel: PathKey:SingleModel::ItemChecked
        if (itemsByPath != null) {
            // The category item and the shown item are each flipped on their own, and the
            // selection follows the shown item's new value.
            JunkItem jiM = itemsByPath.get(item.path);
            if (jiM != null) {
                jiM.selected = !jiM.selected;
            }
        }
        item.selected = !item.selected;
        synchronized (selection) {
            if (item.selected) {
                selection.addFile(item);
            } else {
                selection.removeFile(item);
            }

            this.refreshTitle();
        }

    }

    @Override
    public void changeList(List<JunkItem> items, boolean isChecked) {
        if (items == null || items.isEmpty()) {
            return;
        }

        // Sync to uiModel & repoModel: PathKey:SingleModel:ItemList::checked
        synchronized (selection) {
            for (JunkItem item : items) {
                // The selection changes only for items whose flag actually changes, so a group
                // that is already checked adds no duplicates. The category item is still set to
                // match.
                if (isChecked != item.selected) {
                    item.selected = isChecked;
                    if (isChecked) {
                        selection.addFile(item);
                    } else {
                        selection.removeFile(item);
                    }
                }
                if (itemsByPath != null) {
                    JunkItem repoItem = itemsByPath.get(item.path);
                    if (repoItem != null && isChecked != repoItem.selected) {
                        repoItem.selected = isChecked;
                    }
                }
            }
            this.refreshTitle();
        }
    }

    @Override
    public String checkExportFileLimit() {
        // Rejects more than 100 files first. The returned message is the prompt to show, and null
        // means the export may go ahead.
        int count = selectedCount();
        if (count > 100) {
            return AppActivityTracker.getContext().getString(R.string.wechat_export_limit_count, count);
        }

        synchronized (selection) {
            long size = selection.getTotalSize();
            // 1L << 30 is 1073741824 bytes. A selection of exactly that size still passes.
            if (size > (1L << 30)) { /*GiB*/ /*x 1024 x 1024 x 1024*/
                return AppActivityTracker.getContext().getString(R.string.wechat_export_limit_size, SizeFormatter.formatSize(size));
            }
        }

        return null;
    }

    @Override
    public boolean checkStorage() {

        boolean canExport = false;
        FileOperations.StorageInfo storageInfo = FileOperations.getStorageInfo();
        synchronized (selection) {
            if (storageInfo != null) {
                // Requires free space greater than 1.5 times the selection. For example, 2 GB
                // selected needs more than 3 GB available. A missing storage info result gives
                // false.
                canExport = selection.getTotalSize() * 1.5 < storageInfo.availableBytes;
            }
        }

        return canExport;
    }

    @Override
    public void setChosenPosition(int position) {

        // A negative position is clamped to 0, the first item of the scanner.
        if (position < 0) {
            position = 0;
        }

        try {
            TencentJunkScanner scanner;
            if ("clean_qq".equals(getCleanAction())) {
                scanner = TencentJunkScanner.getQqScanner();
            } else if ("clean_pic".equals(this.getCleanAction())) {
                scanner = PicScanManager.getInstance();
                picMode = true;
            } else {
                scanner = TencentJunkScanner.getDefaultScanner();
            }

            ContentItem item = scanner.getItem(position);

            // A non-category item, or null, changes nothing and shows nothing. Any exception
            // during loading shows the error view instead.
            if (item != null && item instanceof ScanCategory) {
                cleanModel = (ScanCategory) item;
                List<ListDataMode> modes = cleanModel.getModes();

                // In picture mode every file starts selected and the selection is filled with
                // them. Otherwise all flags and the selection are cleared.
                setGroupsChecked(modes, picMode);
                uncheckGroups(modes);
                if (modes != null) {
                    // The view gets a clone, while itemsByPath is built from the original groups,
                    // so later changes can be copied to the category items.
                    groups = this.cleanModel.cloneModes();
                    buildItemMap(modes);
                }

                showInitialData(groups, cleanModel.getIconRes(), cleanModel.getName(), cleanModel.isChecked());
            }

        } catch (Exception e) {
            showErrorView();
        }
    }

    /**
     * When two items share a path, the later one replaces the earlier one in the map.
     */
    private void buildItemMap(List<ListDataMode> modes) {
        itemsByPath = new HashMap<>();
        for (ListDataMode mode : modes) {
            for (JunkItem item : mode.getFiles()) {
                if (item != null && !TextUtils.isEmpty(item.path)) {
                    itemsByPath.put(item.path, item);
                }
            }
        }
    }

    private void setGroupsChecked(List<ListDataMode> modes, boolean check) {
        if (modes == null) return;

        for (ListDataMode mode : modes) {
            for (JunkItem item : mode.getFiles()) {
                item.selected = check;
            }
        }

        if (check) {
            synchronized (selection) {
                selection.clear();
                for (ListDataMode group : modes) {
                    // Null groups, null file lists and null items are skipped when filling the
                    // selection. The flag loop above does not skip them.
                    if (group == null || group.getFiles() == null) continue;

                    for (JunkItem item : group.getFiles()) {
                        if (item == null) continue;
                        selection.addFile(item);
                    }
                }
            }
        } else {
            selection.clear();
        }

        this.refreshTitle();
    }

    @Override
    public void onDeleteBtnClick() {
        this.showDeleteConfirmDialog(selectedCount());
    }

    @Override
    public void onRecycleBtnClick() {
        this.showRecycleConfirmDialog(selectedCount());
    }

    @Override
    public void onExportBtnClick() {
        this.showExportConfirmDialog(selectedCount());
    }

    @Override
    public void onDestroy() {
        // Drops queued worker results and sets the field to null, so the running tasks in remove
        // and exportFiles can no longer post to this presenter.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (itemsByPath != null) {
            itemsByPath.clear();
        }
    }

    private void refreshTitle() {
        long total = this.selection.getTotalSize();
        // Shows the bare title when nothing with size is selected. Otherwise the formatted total
        // size is appended to the title.
        if (total == 0) {
            this.setTitleText(this.titleText, this.selectedCount());
        } else {
            this.setTitleText(this.titleText + SizeFormatter.formatSize(total), this.selectedCount());
        }
        this.notifyListRefresh();
    }

    private void notifyListRefresh() {
        if (this.view != null) {
            this.view.refreshList();
        }
    }

    private void uncheckGroups(List<ListDataMode> modes) {
        if (modes == null) {
            return;
        }
        for (ListDataMode mode : modes) {
            if (mode == null) continue;
            mode.setAllSelected(false);
        }
    }

    /**
     * Holds the presenter weakly, so queued messages do not keep it reachable. Once it is
     * collected, incoming messages fall through to the default handling.
     */
    private static class PresenterHandler extends Handler{
        
        private static final int MSG_EXPORTED = 1;
        private static final int MSG_FAILED = 2;
        private static final int MSG_PROGRESS = 3;
        private static final int MSG_FINISHED = 4;
        private static final int MSG_DELETE_DONE = 5;

        private WeakReference<TencentDetailPresenterImpl> presenterRef;
        
        private PresenterHandler(TencentDetailPresenterImpl presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            TencentDetailPresenterImpl presenter = presenterRef.get();
            if (presenter == null) {
                super.handleMessage(msg);
                return;
            }
            // Messages whose obj is missing or of the wrong type fall through to the default
            // handling. A delete-done message needs no payload.
            if (msg.what == MSG_PROGRESS && msg.obj != null && msg.obj instanceof Integer) {
                int index = (int) msg.obj;
                presenter.showExportProgress(index);
            } else if ((msg.what == MSG_EXPORTED || msg.what == MSG_FAILED) && (msg.obj != null && msg.obj instanceof String)) {
                String strItemPath = (String) msg.obj;
                // Exported maps to item state 1 and failed maps to state 2.
                presenter.updateItemState(strItemPath, msg.what == MSG_EXPORTED ? 1 : 2);
            } else if (msg.what == MSG_FINISHED && (msg.obj != null && msg.obj instanceof CountHolder)) {
                CountHolder holder = (CountHolder) msg.obj;
                presenter.onExportFinished(holder);
            } else if (msg.what == MSG_DELETE_DONE) {
                presenter.onDeleteSuccess();
            } else super.handleMessage(msg);
        }
    }

    /**
     * Sets the state on the selected item and on the category item with the same path, then
     * redraws the list.
     */
    private void updateItemState(String target, int state) {
        Map<String, JunkItem> itemMap;
        synchronized (selection) {
            itemMap = selection.getFileMap();
        }

        if (itemMap != null) {
            JunkItem item = itemMap.get(target);
            if (item != null) {
                item.setState(state);
            }
        }

        if (itemsByPath != null) {
            JunkItem item = itemsByPath.get(target);
            if (item != null) {
                item.setState(state);
            }
        }

        notifyListRefresh();
    }

    private void setTitleText(String title, int count) {
        if (view == null) {
            return;
        }
        view.setText(title, count);
    }

    private void showExportResult(CountHolder counts) {
        if (view == null) {
            return;
        }
        view.showExportComplete(counts);
    }

    private void showDeleteConfirmDialog(int count) {
        if (view == null) {
            return;
        }
        view.showDialogConfirmDelete(count);
    }

    private void showLoadingView() {
        if (view == null) {
            return;
        }
        view.showLoading();
    }

    private void hideLoadingView() {
        if (view == null) {
            return;
        }
        view.hideLoading();
    }

    private void notifyGroupCountChanged() {
        if (view == null) {
            return;
        }
        view.changeGroupCount();
    }

    private void showExportProgress(int progress) {
        if (view == null) {
            return;
        }
        view.changeExportProgress(progress);
    }

    private void showExportDialog(boolean isShow, int fileCount) {
        if (view == null) {
            return;
        }
        view.showExportDialog(isShow, fileCount);
    }

    private void showInitialData(List<ListDataMode> data, int iconResId, String title, boolean checked) {
        if (view == null) {
            return;
        }
        view.initData(data, iconResId, title, checked);
    }

    private void showErrorView() {
        if (view == null) {
            return;
        }
        view.showError();
    }

    private void showRecycleConfirmDialog(int count) {
        if (view == null) {
            return;
        }
        view.showDialogConfirmRecycle(count);
    }

    private void showExportConfirmDialog(int count) {
        if (view == null) {
            return;
        }
        view.showDialogConfirmExport(count);
    }

    /**
     * Returns an empty action when there is no view, so none of the named actions match.
     */
    private String getCleanAction() {
        if (view == null) {
            return "";
        }
        return view.getAction();
    }

}
