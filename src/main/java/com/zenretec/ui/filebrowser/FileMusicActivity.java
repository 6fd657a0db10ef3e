/*
 * Shows the device's audio files as a list and lets the user select and delete them. onCreate
 * builds the views, starts a background query through FileBrowserNotifier sorted by date, and then
 * attaches the listeners. The list and the selection map are single instances shared with
 * MusicAdapter, and they are only replaced in place on the UI thread. Selection mode is entered by
 * long-pressing an item or tapping the top delete button. Selected entries are keyed by list
 * position, and confirming the dialog deletes them on a worker thread and then rebuilds the list.
 */
package com.zenretec.ui.filebrowser;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Audio;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytaro.CleanItem2;
import com.zenretec.R;
import com.zenretec.ui.filebrowser.adapter.MusicAdapter;
import com.zenretec.ui.widget.MarketDialogFactory;
import com.zenretec.ui.widget.TitleBar;
import android.os.AsyncTask;
import com.zenretec.util.ChoiceDialog;
import com.zenretec.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileMusicActivity extends BaseLoadingActivity implements View.OnClickListener {
    
    private TitleBar titleBar; // 标题栏
    private ListView listView; // 列表
    private View noDataView; // 空视图
    
    private ImageView topDeleteButton; // 头部删除按钮
    private CheckBox selectAllCheckBox; // 全选复选框
    private View bottomDeleteBar; // 底部删除栏
    private TextView bottomDeleteButton; // 底部删除按钮
    
    /**
     * Keys are adapter positions and values are the items at those positions, so the keys stay
     * valid only while fileList keeps its order.
     */
    private Map<Integer, CleanItem2> selectedFiles; // 选中的文件
    private ArrayList<CleanItem2> fileList; // 文件列表
    
    private MusicAdapter musicAdapter; // 音乐适配器
    
    private Dialog deleteDialog; // 删除确认框
    private Dialog progressDialog; // 进度框

    private View.OnClickListener clickListener = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_management_base_other_file_layout);
        
        // initViews must run first because it creates the views, the list, the map and the adapter
        // that loadMusicFiles and setListeners use.
        initViews();
        loadMusicFiles();
        setListeners();
    }
    
    @Override
    public void onBackPressed() {
        // In selection mode, Back only leaves selection mode and clears the selection; a second
        // press closes the activity.
        if (musicAdapter.isSelectionMode()) {
            setSelectionMode(false);
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Both collections are cleared and set to null, which is why the async callbacks below
        // check fileList for null before using it.
        if (selectedFiles != null) {
            selectedFiles.clear();
            selectedFiles = null;
        }
        if (fileList != null) {
            fileList.clear();
            fileList = null;
        }
        super.onDestroy();
    }
    
    private void initViews() {
        // 初始化加载视图
        initLoadingViews();
        
        ((TextView) findViewById(R.id.tv_file_type)).setText(R.string.category_music);
        
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.file_manager);
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title tap follows the same rule as Back: it leaves selection mode if active,
                // otherwise it finishes the activity.
                if (musicAdapter != null && musicAdapter.isSelectionMode()) {
                    setSelectionMode(false);
                } else {
                    finish();
                }
            }
        });
        
        topDeleteButton = (ImageView) findViewById(R.id.iv_top_delete);
        selectAllCheckBox = (CheckBox) findViewById(R.id.cb_top_select_all);
        bottomDeleteBar = findViewById(R.id.bottom_delete);
        bottomDeleteButton = (TextView) findViewById(R.id.btn_bottom_delete);
        listView = (ListView) findViewById(R.id.lv_list);
        noDataView = findViewById(R.id.no_data);
        
        TextView noMusic = (TextView) noDataView.findViewById(R.id.tv_no_data);
        noMusic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_music, 0, 0);
        noMusic.setText(R.string.music_dir_empty);
        
        // 初始化数据
        fileList = new ArrayList<CleanItem2>();
        selectedFiles = new HashMap<Integer, CleanItem2>();
        
        // 初始化适配器
        musicAdapter = new MusicAdapter(this, fileList, selectedFiles);
        // The adapter receives the same list and map objects, so it sees any change made to them
        // here after notifyDataSetChanged.
        listView.setAdapter(musicAdapter);
    }
    
    /**
     * 初始化加载视图
     */
    private void initLoadingViews() {
        // loadingView and progressBar are fields of BaseLoadingActivity; loading is shown at once
        // and stays up until loadMusicFiles calls hideLoading.
        loadingView = findViewById(R.id.fl_loading);
        progressBar = findViewById(R.id.pb_loading);
        showLoading();
    }
    
    private void setListeners() {
        findViewById(R.id.tv_file_management).setOnClickListener(this);
        topDeleteButton.setOnClickListener(this);
        bottomDeleteButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        
        musicAdapter.setOnCheckChangedListener(new MusicAdapter.OnCheckChangedListener() {
            @Override
            public void checkChanged() {
                // The select-all box tracks whether every item is selected; for example, with 4
                // files it is checked only when the map holds 4 entries.
                selectAllCheckBox.setChecked(selectedFiles.size() == fileList.size());
                updateBottomBar();
            }
        });
        
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The first long press enters selection mode with the pressed item already
                // selected, so it does not call setSelectionMode(true), which would clear the map.
                if (!musicAdapter.isSelectionMode()) {
                    selectedFiles.put(position, fileList.get(position));
                    selectAllCheckBox.setChecked(selectedFiles.size() == fileList.size());
                    topDeleteButton.setVisibility(View.GONE);
                    selectAllCheckBox.setVisibility(View.VISIBLE);
                    bottomDeleteBar.setVisibility(View.VISIBLE);
                    updateBottomBar();
                    musicAdapter.setSelectionMode(true);
                    // Returning true consumes the long press; in selection mode it returns false
                    // and the event is left to default handling.
                    return true;
                }
                return false;
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside selection mode a tap opens the file with its path and pkgName; in
                // selection mode this listener does nothing.
                if (!musicAdapter.isSelectionMode()) {
                    // 打开文件
                    FileOperations.openFile(FileMusicActivity.this, fileList.get(position).path, fileList.get(position).pkgName);
                }
            }
        });
    }
    
    private void loadMusicFiles() {
        new AsyncTask<Void, Void, Void>() {
            // Worker-side list: it is filled off the UI thread and copied into fileList only in
            // onPostExecute, so the adapter's list changes only on the UI thread.
            private ArrayList<CleanItem2> loadedFiles;
            
            @Override
            protected void onPreExecute() {
                showLoading();
                noDataView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                if (fileList != null) {
                    // The copy starts from the current contents of fileList, and the query results
                    // are then appended to it.
                    loadedFiles = new ArrayList<CleanItem2>(fileList);
                }
            }
            
            @Override
            protected Void doInBackground(Void... params) {
                ArrayList<CleanItem2> tempList = FileBrowserNotifier.getInstance(
                        getApplicationContext()).queryFiles(getApplicationContext(), FileSortHelper.SortMethod.date);
                // loadedFiles is null only if fileList was already null in onPreExecute; in that
                // case, or when the query returns null, nothing is added.
                if (null != tempList && null != loadedFiles) {
                    loadedFiles.addAll(tempList);
                }
                return null;
            }
            
            @Override
            protected void onPostExecute(Void result) {
                // If the activity is finishing, the views are left alone and the results are
                // discarded.
                if (isFinishing()) {
                    return;
                }
                
                if (null != loadedFiles && null != fileList) {
                    fileList.clear();
                    fileList.addAll(loadedFiles);
                }
                
                hideLoading();
                
                // A non-empty result shows the list and the top delete button. An empty result
                // shows the empty view and resets selection mode, which also hides the delete
                // controls.
                if (fileList != null && fileList.size() > 0) {
                    topDeleteButton.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    if (musicAdapter != null) {
                        musicAdapter.notifyDataSetChanged();
                    }
                } else {
                    listView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    setSelectionMode(false);
                }
            }
        }.execute();
    }
    
    /**
     * The map is cleared on both entry and exit, so every change of mode starts with nothing
     * selected.
     */
    private void setSelectionMode(boolean selectionMode) {
        if (selectedFiles != null) {
            selectedFiles.clear();
        }
        if (musicAdapter != null) {
            musicAdapter.setSelectionMode(selectionMode);
        }
        
        if (selectionMode) {
            topDeleteButton.setVisibility(View.GONE);
            selectAllCheckBox.setVisibility(View.VISIBLE);
            bottomDeleteBar.setVisibility(View.VISIBLE);
            // Entering with an empty selection leaves the delete button disabled until
            // updateBottomBar sees at least one entry.
            bottomDeleteButton.setEnabled(false);
            titleBar.setTitle("删除音乐");
        } else {
            if (fileList != null) {
                // Leaving selection mode hides the top delete button when there is nothing left to
                // delete.
                topDeleteButton.setVisibility(fileList.size() == 0 ? View.GONE : View.VISIBLE);
            }
            selectAllCheckBox.setVisibility(View.GONE);
            selectAllCheckBox.setChecked(false);
            selectAllCheckBox.setText("全选");
            bottomDeleteBar.setVisibility(View.GONE);
            titleBar.setTitle("文件管理");
        }
    }
    
    private void updateBottomBar() {
        // The bottom button is enabled only while something is selected. The checkbox label
        // follows its checked state, and the title shows the count; for example, with 2 items
        // selected it reads 已选中2项.
        bottomDeleteButton.setEnabled(selectedFiles.size() == 0 ? false : true);
        selectAllCheckBox.setText(selectAllCheckBox.isChecked() ? "取消" : "全选");
        if (selectedFiles.size() == 0) {
            titleBar.setTitle("删除音乐");
        } else {
            titleBar.setTitle("已选中" + selectedFiles.size() + "项");
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_file_management:
                finish();
                break;
            case R.id.cb_top_select_all:
                // The checkbox has already toggled when the click arrives, so isChecked gives the
                // new state. Checking it adds every missing position; for example, with 3 files
                // and position 1 selected, positions 0 and 2 are added, for 3 entries.
                if (selectAllCheckBox.isChecked()) {
                    int i = 0, count = fileList.size();
                    while (i < count) {
                        if (!selectedFiles.containsKey(i)) {
                            selectedFiles.put(i, fileList.get(i));
                        }
                        i++;
                    }
                } else {
                    selectedFiles.clear();
                }
                // The adapter is refreshed so its rows show the new checkbox states, and then the
                // bar and title are updated from the new count.
                musicAdapter.notifyDataSetChanged();
                updateBottomBar();
                break;
            case R.id.iv_top_delete:
                setSelectionMode(true);
                break;
            case R.id.btn_bottom_delete:
                // The count is read when the dialog opens and appears only in its message; the
                // deletion itself reads selectedFiles again when confirmed.
                showDeleteConfirmDialog(selectedFiles.size());
                break;
        }
    }
    
    private void showDeleteConfirmDialog(final int count) {
        // deleteDialog is assigned before either button can be pressed, so both listeners can use
        // it to cancel the dialog.
        deleteDialog = ChoiceDialog.createChoiceDialog(this, R.layout.dialog_filedelete, "提示", "确认要删除选中的" + count + "项?",
                getString(R.string.yes_zh), getString(R.string.no_zh), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.cancel();
                        deleteSelectedFiles();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.cancel();
                    }
                });
        
        // Tapping outside the dialog or pressing Back dismisses it without deleting, the same as
        // the negative button.
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
    }
    
    /**
     * Marks the MediaStore row with this id as an alarm sound, sets its content URI as the default
     * alarm, and then reads the default back. Success is reported only if the stored URI string
     * equals the one just set; any exception is reported as failure.
     */
    private void setAsAlarm(int id) {
        try {
            ContentValues values = new ContentValues();
            
            values.put(Audio.Media.IS_ALARM, true);
            
            ContentResolver resolver = getContentResolver();
            resolver.update(Audio.Media.EXTERNAL_CONTENT_URI, values, "_id=" + id, null);
            
            Uri uri = ContentUris.withAppendedId(Audio.Media.EXTERNAL_CONTENT_URI, id);
            RingtoneManager.setActualDefaultRingtoneUri(FileMusicActivity.this, RingtoneManager.TYPE_ALARM, uri);
            Uri tmp = RingtoneManager.getActualDefaultRingtoneUri(FileMusicActivity.this,
                    RingtoneManager.TYPE_ALARM);
            if (uri.toString().equals(tmp.toString())) {
                ToastUtils.show("设置闹钟铃声成功");
            } else {
                ToastUtils.show("设置闹钟铃声失败");
            }
        } catch (Throwable e) {
            ToastUtils.show("设置闹钟铃声失败");
        }
    }
    
    /**
     * Works the same way as setAsAlarm, but uses the notification flag and the TYPE_NOTIFICATION
     * default.
     */
    private void setAsNotification(int id) {
        try {
            ContentValues values = new ContentValues();
            
            values.put(Audio.Media.IS_NOTIFICATION, true);
            
            ContentResolver resolver = getContentResolver();
            resolver.update(Audio.Media.EXTERNAL_CONTENT_URI, values, "_id=" + id, null);
            
            Uri uri = ContentUris.withAppendedId(Audio.Media.EXTERNAL_CONTENT_URI, id);
            RingtoneManager.setActualDefaultRingtoneUri(FileMusicActivity.this, RingtoneManager.TYPE_NOTIFICATION, uri);
            Uri tmp = RingtoneManager.getActualDefaultRingtoneUri(FileMusicActivity.this,
                    RingtoneManager.TYPE_NOTIFICATION);
            if (uri.toString().equals(tmp.toString())) {
                ToastUtils.show("设置通知铃声成功");
            } else {
                ToastUtils.show("设置通知铃声失败");
            }
        } catch (Throwable e) {
            ToastUtils.show("设置通知铃声失败");
        }
    }
    
    /**
     * Works the same way as setAsAlarm, but uses the ringtone flag and the TYPE_RINGTONE default
     * for incoming calls.
     */
    private void setAsRingtone(int id) {
        try {
            ContentValues values = new ContentValues();
            
            values.put(Audio.Media.IS_RINGTONE, true);
            
            ContentResolver resolver = getContentResolver();
            resolver.update(Audio.Media.EXTERNAL_CONTENT_URI, values, "_id=" + id, null);
            
            Uri uri = ContentUris.withAppendedId(Audio.Media.EXTERNAL_CONTENT_URI, id);
            RingtoneManager.setActualDefaultRingtoneUri(FileMusicActivity.this, RingtoneManager.TYPE_RINGTONE, uri);
            Uri tmp = RingtoneManager.getActualDefaultRingtoneUri(FileMusicActivity.this,
                    RingtoneManager.TYPE_RINGTONE);
            if (uri.toString().equals(tmp.toString())) {
                ToastUtils.show("设置来电铃声成功");
            } else {
                ToastUtils.show("设置来电铃声失败");
            }
        } catch (Throwable e) {
            ToastUtils.show("设置来电铃声失败");
        }
    }
    
    private void deleteSelectedFiles() {
        // The selection is copied before the task starts, so the worker iterates a map that the UI
        // thread never changes.
        final Map<Integer, CleanItem2> selection = new HashMap<Integer, CleanItem2>(selectedFiles);
        new AsyncTask<Void, Void, Void>() {
            private ArrayList<CleanItem2> loadedFiles;
            
            @Override
            protected void onPreExecute() {
                // The loading dialog is created once and reused for later deletions; it cannot be
                // cancelled, so the user waits for the task to finish.
                if (null == progressDialog) {
                    progressDialog = MarketDialogFactory.createLoadingDialog(FileMusicActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();
                if (fileList != null) {
                    // Deletions are removed from this copy on the worker thread, and the copy
                    // replaces fileList's contents only in onPostExecute.
                    loadedFiles = new ArrayList<CleanItem2>(fileList);
                }
            }
            
            @Override
            protected Void doInBackground(Void... params) {
                // The worker thread reads a copy of selectedFiles taken on the UI thread, so
                // later changes to the map do not affect it.
                Iterator<Map.Entry<Integer, CleanItem2>> iterator = selection.entrySet().iterator();
                while (iterator.hasNext() && loadedFiles != null) {
                    Map.Entry<Integer, CleanItem2> file = iterator.next();
                    // An item is removed from the list only when deleteFile reports success; items
                    // whose deletion fails stay in the list.
                    if (FileOperations.deleteFile(FileMusicActivity.this, file.getValue().count,
                            file.getValue().path, FileCategoryHelper.FileCategory.Music)) {
                        if (loadedFiles != null && null != file.getValue()) {
                            loadedFiles.remove(file.getValue());
                        }
                    }
                }
                return null;
            }
            
            @Override
            protected void onPostExecute(Void result) {
                if (isFinishing()) {
                    return;
                }
                
                if (null != loadedFiles && null != fileList) {
                    fileList.clear();
                    fileList.addAll(loadedFiles);
                }
                
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The empty view is shown only when no files remain and FileBrowserNotifier is not
                // scanning.
                if (fileList != null && fileList.size() == 0
                        && !FileBrowserNotifier.getInstance(getApplicationContext()).isScanning()) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                // Leaving selection mode clears the selection map, whose position keys no longer
                // match the shortened list.
                setSelectionMode(false);
            }
        }.execute();
    }
}
