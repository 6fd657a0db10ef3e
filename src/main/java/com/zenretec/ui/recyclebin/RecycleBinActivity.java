/*
 * Recycle-bin screen that hosts a picture fragment and keeps the current selection of files. The
 * fragment reports check changes and empty data back through OnRecycleBinListener, and the
 * activity keeps the selection and the button labels up to date. Select-all, recover and delete go
 * to the first visible frame listener. After recover or delete the presenter gets the selected
 * files, the selection is cleared and the page is told which paths left the list.
 */
package com.zenretec.ui.recyclebin;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.recyclebin.fragment.PicRecycleBinFragment;
import com.zenretec.ui.recyclebin.manager.IRecycleBinPresenter;
import com.zenretec.ui.recyclebin.manager.RecycleBinManager;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CollectionUtils;
import com.zenretec.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 回收站类
 */
public class RecycleBinActivity extends ImmersiveActivity implements
      View.OnClickListener, OnRecycleBinListener {
    

    private FrameLayout      container;
    private TextView         deleteButton;
    
    private ImageView checkAllIcon;
    private TextView  resetButton, checkAllText;

    private LinearLayout bottomLayout;

    private PicRecycleBinFragment picFragment;

    /**
     * Current selection, kept free of duplicate paths by onCheckChanged and emptied after each
     * recover or delete. Entries may be null, and every loop over it skips them.
     */
    private List<File>                        selectedFiles = new LinkedList<>();
    /**
     * Pages that take select-all and removal events. Each action is sent only to the first one
     * whose pageVisible() is true.
     */
    private List<OnRecycleBinFrameListener> frameListeners = new ArrayList<>();
    
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_bin);
        initViews();
        applyImmersiveMode();
    }
    
    /**
     * Creates the picture fragment, sets this activity as its listener so selection callbacks
     * arrive here, adds it as a frame listener and puts it into fl_container. It runs after
     * initViews, once the container is in the layout.
     */
    private void applyImmersiveMode() {
    
        picFragment = PicRecycleBinFragment.newInstance();
        picFragment.setListener(this);
    
        frameListeners.add(picFragment);

        getSupportFragmentManager().beginTransaction()
                                   .add(R.id.fl_container, picFragment)
                                   .commit();
    }
    
    private void initViews() {
        findViewById(R.id.img_back).setOnClickListener(this);

        checkAllIcon = findViewById(R.id.img_check_all);
        checkAllText = findViewById(R.id.tv_check_all);
        container = findViewById(R.id.fl_container);

        deleteButton = findViewById(R.id.tv_delete);
        resetButton = findViewById(R.id.tv_reset);
        
        bottomLayout = findViewById(R.id.ll_but_layout);
    
        checkAllIcon.setOnClickListener(this);
        checkAllText.setOnClickListener(this);
        
        deleteButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }
    
    @Override protected void onResume() {
        super.onResume();
    }
    
    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override public void onClick(View v) {
        
        switch (v.getId()) {
            
            case R.id.img_back:
                finish();
                break;
            case R.id.img_check_all:
            case R.id.tv_check_all:

                // The icon's selected state holds the current select-all state, and the click
                // flips it. The event name is "close" when it was selected before, so the event
                // shows the new state.
                boolean checkAll = checkAllIcon.isSelected();
                // Only the first visible page gets the new state. If none is visible the icon
                // still flips.
                for (OnRecycleBinFrameListener listener : frameListeners) {
                    if (!listener.pageVisible()) {
                        continue;
                    }

                    listener.onCheckAll(!checkAll);
                    break;
                }

                checkAllIcon.setSelected(!checkAll);
    
    
                StatisticSender.sendPropEvent(
                      new StatEvent.Builder().setType("recyclepic")
                                             .setPageName("list")
                                             .setPosition("selectall")
                                             .setEventName(
                                                   checkAll ? "close"
                                                            : "open")
                                             .build());
                
                break;
                
            case R.id.tv_delete:
                confirmDelete();
                break;
            case R.id.tv_reset:
                recoverSelected();
                break;
                
        }
    }
    
    /**
     * 恢复选中的文件
     */
    private void recoverSelected() {
        
        // An empty selection only shows a prompt, so nothing reaches the presenter.
        if (selectedFiles == null || selectedFiles.isEmpty()) {
            ToastUtils.show(getString(R.string.please_select_pic));
            return;
        }
        
        // A null second argument is passed, so no completion callback from the presenter is used
        // here.
        RecycleBinManager.getPresenter().doRecoverFile(selectedFiles, null);

        if (frameListeners == null) {
            return;
        }
        
        ToastUtils.show(getString(R.string.recovered));
        for (OnRecycleBinFrameListener listener : frameListeners) {
            if (null == listener) {
                continue;
            }
            if (!listener.pageVisible() || selectedFiles == null) {
                continue;
            }
    
            // Builds the removed paths from the non-null files, then clears the selection and
            // resets the labels before telling the page. The true flag marks this as a recover and
            // not a delete.
            List<String> paths = new ArrayList<>(selectedFiles.size());
            for (File file : selectedFiles) {
                if (file == null) {
                    continue;
                }
    
                paths.add(file.getPath());
            }
            selectedFiles.clear();
            updateButtonText();
            listener.onRemovedData(paths, true);
            break;
        }
    
        StatisticSender.sendPropEvent(
              new StatEvent.Builder().setEventName("click")
                                     .setType("recyclepic")
                                     .setPageName("list")
                                     .setPosition("recovery")
                                     .build());
    }
    
    /**
     * 确认删除选中的文件对话框
     */
    private void confirmDelete() {
    
        // Same empty-selection guard as recovering, so the dialog never opens with nothing chosen.
        if (selectedFiles == null || selectedFiles.isEmpty()) {
            ToastUtils.show(getString(R.string.please_select_pic));
            return;
        }

        DelConfirmDialog dialog = new DelConfirmDialog(this);
        dialog.setMessage(Html.fromHtml(getString(R.string.delete_alert)));
        // Deleting only happens when the dialog is confirmed. The click statistic below is sent as
        // soon as the dialog is shown, even if the user cancels.
        dialog.setConfirmListener(this::performDelete);
        dialog.show();

        StatisticSender.sendPropEvent(
              new StatEvent.Builder().setEventName("click")
                                     .setType("recyclepic")
                                     .setPageName("list")
                                     .setPosition("delete")
                                     .build());

    }

    /**
     * 删除选中的文件列表
     */
    private void performDelete() {

        // Runs only from the dialog's confirm callback and works on the selection as it is at that
        // moment.
        RecycleBinManager.getPresenter().doDeleteFile(selectedFiles, null);

        if (frameListeners == null) {
            return;
        }

        ToastUtils.show(getString(R.string.deleted));
        for (OnRecycleBinFrameListener listener : frameListeners) {
            if (null == listener) {
                continue;
            }
            if (!listener.pageVisible() || selectedFiles == null) {
                continue;
            }

            // Same path collection as recovering, but the page is told false so it treats the
            // files as deleted.
            List<String> paths = new ArrayList<>(selectedFiles.size());
            for (File file : selectedFiles) {
                if (file == null) {
                    continue;
                }

                paths.add(file.getPath());
            }
            selectedFiles.clear();
            updateButtonText();
            listener.onRemovedData(paths, false);
            break;
        }
    }

    /**
     * 选中的的文件列表
     */
    @Override public void onCheckChanged(List<File> files, boolean isCheck) {

        // Callbacks that arrive after the activity is no longer valid are dropped, so views and
        // the selection are not touched.
        if (ActivityUtils.isActivityInvalid(this)) {
            return;
        }
        if (CollectionUtils.isEmpty(files) || CollectionUtils.isNull(selectedFiles)) {
            return;
        }

        // When checking, any incoming file whose path is already selected is removed from the
        // caller's files list itself, and the rest are appended. With {a,b} selected and {b,c}
        // checked, files becomes {c} and the selection {a,b,c}.
        if (isCheck) {
            
            Iterator<File> iterator = files.iterator();

            while (iterator.hasNext()) {
                File file = iterator.next();
                if (null == file) {
                    continue;
                }
                for (File selectFile : selectedFiles) {
                    if (selectFile != null && TextUtils.equals(
                          selectFile.getPath(), file.getPath())) {
                        iterator.remove();
                        break;
                    }
                }
            }
            selectedFiles.addAll(files);
            
        } else {
            
            // When unchecking, each file removes at most one selected entry with the same path. A
            // null file in the list would throw here, because only the checking branch skips
            // nulls.
            for (File file : files) {
                String removePath = file.getPath();

                Iterator<File> iterator = selectedFiles.iterator();
                while (iterator.hasNext()) {
                    File selectFile = iterator.next();
                    if (selectFile != null && TextUtils.equals(removePath,
                                                               selectFile.getPath())) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        
        // Both branches end by updating the count and size shown on the buttons.
        updateButtonText();
    }

    /**
     * 回收站无数据时隐藏全选、删除、恢复布局
     */
    @Override public void onPageDataEmpty(boolean isDataEmpty) {
        // With no data the select-all controls and the bottom bar are hidden, since there is
        // nothing to act on.
        if (checkAllIcon != null) {
            checkAllIcon.setVisibility(isDataEmpty ? View.GONE : View.VISIBLE);
        }

        if (checkAllText != null) {
            checkAllText.setVisibility(isDataEmpty ? View.GONE : View.VISIBLE);
        }

        if (bottomLayout != null) {
            bottomLayout.setVisibility(isDataEmpty ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 选中需要恢复和删除的文件数量和选中的文件总大小
     */
    private void updateButtonText() {
        
        // Silently skips the update when the buttons are not bound yet.
        if (selectedFiles == null || resetButton == null || deleteButton == null) {
            return;
        }
    
        int size = selectedFiles.size();
        
        // Adds up File.length() of each non-null selection. Two files of 1024 bytes give 2048,
        // which SizeFormatter turns into the delete label.
        long selectedSize = 0;
        for (File file : selectedFiles) {
            if (null == file) {
                continue;
            }

            selectedSize += file.length();
        }
        
        // With a non-empty selection the recover label shows the count, e.g. "恢复2张", and the
        // delete label shows the total size. Otherwise both fall back to their plain text.
        if(size > 0){
            resetButton.setText("恢复"+size+"张");
    
            deleteButton.setText("删除" + SizeFormatter.formatSize(selectedSize));
        }else {
            resetButton.setText("恢复");
    
            deleteButton.setText("删除");
        }
    }

    /**
     * Contract for a page hosted in the bin: it takes the select-all state and the removed paths,
     * and says whether it is the visible page.
     */
    public interface OnRecycleBinFrameListener {

        IRecycleBinPresenter<? extends RecyclableInfo> getItemRecycleBinPresenter();

        void onCheckAll(boolean isChecked);

        /**
         * pathList holds the paths of the files just handed to the presenter, and isRecover tells
         * recovering (true) from deleting (false).
         */
        void onRemovedData(List<String> pathList, boolean isRecover);

        boolean pageVisible();
    }
}
