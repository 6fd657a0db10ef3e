/*
 * Static helpers that read external storage space, set the wallpaper, open a file with a viewer
 * app, and delete a file together with its MediaStore row. Each helper reports failure through a
 * null, 0 or false result, or by returning quietly, rather than by throwing.
 */
package com.zenretec.ui.filebrowser;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zenretec.targetsdk.ShareFileUriHelper;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

/**
 * File actions of the file browser: storage space, open with another app, delete, set wallpaper.
 */
public class FileOperations {

    /** Space of the external storage in bytes. */
    public static class StorageInfo {
        public long totalBytes;
        public long availableBytes;
    }

    /**
     * Returns null when external storage is not mounted.
     */
    public static StorageInfo getStorageInfo() {
        // Unmounted storage, or a path StatFs rejects, gives null rather than zeros.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            StorageInfo info = new StorageInfo();
            // Block counts are multiplied as longs; for example, 1,000,000 blocks of 4,096 bytes
            // gives 4,096,000,000 bytes without overflow.
            info.totalBytes = stat.getBlockCountLong() * stat.getBlockSizeLong();
            info.availableBytes = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            return info;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Sets the wallpaper from the stream, or from the bitmap when useBitmap is true. Returns 1 on
     * success, 0 otherwise.
     */
    public static int setWallpaper(Activity activity, InputStream stream, Bitmap bitmap, boolean useBitmap) {
        // Any Throwable, including a missing permission, yields 0.
        try {
            WallpaperManager manager = WallpaperManager.getInstance(activity);
            if (useBitmap) {
                if (bitmap == null) {
                    return 0;
                }
                manager.setBitmap(bitmap);
            } else {
                if (stream == null) {
                    return 0;
                }
                manager.setStream(stream);
            }
            return 1;
        } catch (Throwable e) {
            return 0;
        } finally {
            // The stream is closed in every case, even when the bitmap was used, so the caller
            // must not reuse it.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Opens the file in an app that views its type; pkgName, when given and able to, is used.
     */
    public static void openFile(Context context, String path, String pkgName) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the viewer. The read grant lets that viewer
        // open the shared URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(ShareFileUriHelper.getShareUri(context, file), getMimeType(path));
        if (!TextUtils.isEmpty(pkgName)) {
            Intent forPackage = new Intent(intent).setPackage(pkgName);
            // The requested package is used only if it can handle the intent. Otherwise the intent
            // stays implicit and the system picks the app.
            if (forPackage.resolveActivity(context.getPackageManager()) != null) {
                intent = forPackage;
            }
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
        }
    }

    static String getMimeType(String path) {
        int dot = path.lastIndexOf('.');
        String ext = dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "*/*" : type;
    }

    /**
     * Deletes the file and its MediaStore row (mediaId, in the table of the category). Returns
     * whether the file is gone.
     */
    public static boolean deleteFile(Context context, int mediaId, String path, FileCategoryHelper.FileCategory category) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A file that is already missing counts as deleted, so its leftover MediaStore row is
        // still removed.
        boolean deleted = !file.exists() || file.delete();
        if (deleted && context != null) {
            try {
                // A positive id deletes by row id; otherwise the row is matched by its _data path
                // in the category's table.
                if (mediaId > 0) {
                    context.getContentResolver().delete(FileCategoryHelper.getContentUri(category),
                            "_id=?", new String[]{String.valueOf(mediaId)});
                } else {
                    context.getContentResolver().delete(FileCategoryHelper.getContentUri(category),
                            "_data=?", new String[]{path});
                }
            } catch (Exception e) {
                // A MediaStore failure is only logged and does not change the returned result.
                e.printStackTrace();
            }
        }
        return deleted;
    }
}
