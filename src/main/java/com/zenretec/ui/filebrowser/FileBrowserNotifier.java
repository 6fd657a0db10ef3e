/*
 * Queries MediaStore for audio files and for images. It keeps the images grouped by folder name in
 * one map, which is built on first read and reused until notifyChange clears it. The shared
 * instance uses the application context when there is one, and it guards the cache with
 * synchronized methods. The scanning flag is raised while a query's cursor is open.
 */
package com.zenretec.ui.filebrowser;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cytaro.CleanItem2;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MediaStore-backed lists of the file browser: music files, and pictures grouped by folder. The
 * folder lists are cached until notifyChange is called (e.g. 3 when packages change).
 */
public class FileBrowserNotifier {

    private static volatile FileBrowserNotifier instance;

    private final Context context;
    /**
     * Keeps folders in the order in which they first appear in the date-sorted query. It is handed
     * out directly by getFolderImages.
     */
    private final Map<String, List<CleanItem2>> folderImages = new LinkedHashMap<>();
    private boolean folderImagesLoaded;
    /**
     * Per-thread failure mark. loadFolderImages resets it before querying and reads it afterwards
     * on the same thread.
     */
    private final ThreadLocal<Boolean> queryFailed = new ThreadLocal<>();
    private volatile boolean scanning;

    private FileBrowserNotifier(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Double-checked creation on the volatile field. Only the first caller's context is kept.
     */
    public static FileBrowserNotifier getInstance(Context context) {
        if (instance == null) {
            synchronized (FileBrowserNotifier.class) {
                if (instance == null) {
                    instance = new FileBrowserNotifier(context);
                }
            }
        }
        return instance;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Drops the cached lists, so the next read queries MediaStore again.
     */
    public synchronized void notifyChange(Integer what) {
        // Clears the map in place, so a map previously returned by getFolderImages is emptied as
        // well. The argument is not used.
        folderImages.clear();
        folderImagesLoaded = false;
    }

    public synchronized ArrayList<String> getFolderNames() {
        loadFolderImages();
        // A copy of the folder names, so the caller can change it freely.
        return new ArrayList<>(folderImages.keySet());
    }

    public synchronized Map<String, List<CleanItem2>> getFolderImages() {
        loadFolderImages();
        return folderImages;
    }

    private void loadFolderImages() {
        if (folderImagesLoaded) {
            return;
        }
        folderImages.clear();
        queryFailed.set(false);
        for (CleanItem2 item : query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                FileSortHelper.SortMethod.date)) {
            // Groups by the parent folder's name only. For example, "/sdcard/DCIM/Camera/a.jpg"
            // goes under "Camera", photos in two folders both named Camera share one entry, and
            // "/a.jpg" goes under "".
            File parent = new File(item.path).getParentFile();
            String folder = parent == null ? "" : parent.getName();
            List<CleanItem2> list = folderImages.get(folder);
            if (list == null) {
                list = new ArrayList<>();
                folderImages.put(folder, list);
            }
            list.add(item);
        }
        // After a failed query the cache stays unloaded, so the next read queries again instead of
        // keeping a partial map.
        folderImagesLoaded = !Boolean.TRUE.equals(queryFailed.get());
    }

    /**
     * The music files on external storage, in the given order. count holds the MediaStore id.
     */
    public ArrayList<CleanItem2> queryFiles(Context context, FileSortHelper.SortMethod sort) {
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, sort);
    }

    private ArrayList<CleanItem2> query(Context context, android.net.Uri uri, FileSortHelper.SortMethod sort) {
        ArrayList<CleanItem2> items = new ArrayList<>();
        scanning = true;
        Cursor cursor = null;
        try {
            // The projection order fixes the column indexes below: 0 _id, 1 _data, 2 _size, 3
            // date_modified, 4 title. A null sort leaves the order to the provider.
            cursor = context.getContentResolver().query(uri,
                    new String[]{"_id", "_data", "_size", "date_modified", "title"}, null, null,
                    sort == null ? null : sort.getOrderBy());
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows without a path, or whose file no longer exists, are dropped.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                CleanItem2 item = new CleanItem2();
                item.count = cursor.getInt(0);
                item.path = path;
                item.size = cursor.getLong(2);
                // MediaStore stores seconds, so the value is turned into milliseconds; for
                // example, 1,700 becomes 1,700,000.
                item.time = cursor.getLong(3) * 1000L;
                item.title = cursor.getString(4) != null ? cursor.getString(4) : new File(path).getName();
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is marked for loadFolderImages, and the rows read so far are still
            // returned.
            queryFailed.set(true);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            scanning = false;
        }
        return items;
    }
}
