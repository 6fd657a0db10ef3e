/*
 * Builds per-app video cache groups from an SQLite database: each package row is decrypted, its
 * video rows are looked up by the package id, the files' sizes on external storage are summed, and
 * each group with a non-zero total goes to the listener. The caller must pass a database through
 * setDatabase and call setRunning(true) first; with running false the scan returns at the first
 * package row. Clearing the running flag from another thread stops the scan at the next package or
 * video row, and both cursors are closed on each exit path.
 */
package com.melrevik.libclean.scan;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.mode.InstalledApp;
import com.melrevik.libclean.mode.VideoCacheGroup;
import com.melrevik.libclean.utils.CachePathCleaner;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoScan {

    /**
     * Cancel flag read across threads; it starts false, so scanVideos reports nothing until
     * setRunning(true) is called.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    private VideoScanListener listener;
    private SQLiteDatabase database;

    public void scanVideos() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        // Without a database the scan ends quietly; only a handle that is set but closed gets
        // replaced below.
        if (database == null) {
            return;
        }
        if (!database.isOpen()) {
            database = null;
            database = new ClearDbManager().openDatabase();
        }
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String appSql = "SELECT * FROM package_table";
        Cursor packageCursor = null, fileCursor = null;
        try {
            packageCursor = database.rawQuery(appSql, null);
            while (packageCursor != null && packageCursor.moveToNext()) {
                // Checked once per package row and again per video row; the cursor closed here is
                // skipped by the finally block because isClosed is then true.
                if (!isRunning()) {
                    packageCursor.close();
                    return;
                }
                if (listener != null) {
                    // Fires for every package row reached, including rows later skipped for empty
                    // names or a zero total, so prepare calls can outnumber completed calls.
                    listener.onGroupScanPrepare();
                }
                String appName = ClearDbManager.decryptText(packageCursor.getString(packageCursor.getColumnIndex("encrypted_app_name")));
                String packageName = ClearDbManager.decryptText(packageCursor.getString(packageCursor.getColumnIndex("encrypted_pck_name")));
                int packageId = packageCursor.getInt(packageCursor.getColumnIndex("_id"));
                // A row whose decrypted app or package name is empty produces no group.
                if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(packageName)) {
                    continue;
                }
                // The installed app's label, when known and non-empty, replaces the stored name.
                if (AppDataCenter.getInstance().hasApp(packageName)) {
                    InstalledApp app = AppDataCenter.getInstance().getApp(packageName);
                    if (app != null && !TextUtils.isEmpty(app.appName)) {
                        appName = app.appName;
                    }
                }
                try {
                    // The open state is checked again before each video query, not only at the
                    // start of the scan.
                    if (!database.isOpen()) {
                        database = null;
                        database = new ClearDbManager().openDatabase();
                    }
                    String fileSql = "SELECT * FROM video_table WHERE pck_name_id = ?";
                    // The package row's _id is bound as text, e.g. 42 becomes "42".
                    fileCursor = database.rawQuery(fileSql, new String[]{packageId + ""});
                    VideoCacheGroup cacheGroup = new VideoCacheGroup();
                    while (fileCursor != null && fileCursor.moveToNext()) {
                        if (!isRunning()) {
                            packageCursor.close();
                            fileCursor.close();
                            return;
                        }
                        String videoPath = ClearDbManager.decryptText(fileCursor.getString(fileCursor.getColumnIndex("encrypted_file_path")));
                        int proposal = fileCursor.getInt(fileCursor.getColumnIndex("proposal"));
                        int canPreview = fileCursor.getInt(fileCursor.getColumnIndex("canPreview"));
                        if (TextUtils.isEmpty(videoPath)) {
                            continue;
                        }

                        // These fields are rewritten by each video row, so the group keeps the
                        // flags of its last row with a non-empty path: proposal 1 marks it
                        // selected and canPreview 1 marks it expanded.
                        cacheGroup.canPreview = canPreview;
                        cacheGroup.name = appName;
                        cacheGroup.packageName = packageName;
                        cacheGroup.isSelected = proposal == 1;
                        cacheGroup.isExpanded = canPreview == 1;
                        // The stored path is appended to the storage root with no separator added,
                        // e.g. "/storage/emulated/0" + "/Movies/a.mp4", so it must begin with one.
                        File file = new File(sdcardPath + videoPath);
                        long videoSize = CachePathCleaner.getFileSize(file, 0);
                        cacheGroup.totalSize += videoSize;
                        if (cacheGroup.paths == null) {
                            cacheGroup.paths = new ArrayList<>();
                        }
                        // The path is kept even when its file size comes back as 0.
                        cacheGroup.paths.add(videoPath);
                    }
                    // A group whose files sum to 0 bytes is dropped; a group with any non-empty
                    // file is reported with all of its paths.
                    if (cacheGroup.totalSize > 0) {
                        if (listener != null) {
                            listener.onGroupScanCompleted(cacheGroup);
                        }
                    }
                } catch (Throwable ignored) {
                    // 单个应用出错时跳过，继续扫描下一个
                } finally {
                    try {
                        // Closes this package's video cursor before the next package opens a new
                        // one.
                        if (fileCursor != null && !fileCursor.isClosed()) {
                            fileCursor.close();
                        }
                    } catch (Throwable ignored) {
                    }
                }

            }
        } catch (Throwable ignored) {
            // 查询出错时结束扫描
        } finally {
            // Cursors already closed on the cancel paths are skipped through isClosed.
            try {
                if (packageCursor != null && !packageCursor.isClosed()) {
                    packageCursor.close();
                }
            } catch (Throwable ignored) {
            }
            try {
                if (fileCursor != null && !fileCursor.isClosed()) {
                    fileCursor.close();
                }
            } catch (Throwable ignored) {
            }
        }
    }



    public void setListener(VideoScanListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running.get();
    }

    public void setRunning(boolean running) {
        // The old value returned by getAndSet is discarded, so this acts as a plain atomic write.
        this.running.getAndSet(running);
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Callbacks run on the thread that calls scanVideos, and each completed call receives a new
     * group object for one package.
     */
    public interface VideoScanListener {
        /**
         * 某个分组扫描完成
         */
        public void onGroupScanCompleted(VideoCacheGroup group);

        /**
         * 某个分组开始扫描
         *
         */
        public void onGroupScanPrepare();
    }
}
