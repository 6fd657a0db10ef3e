/*
 * Deletes, copies and moves files and registers images with the media store. Two pairs of mutually
 * recursive methods do tree deletion. deleteContents with deleteContentEntry empties a directory
 * but keeps it, while deleteRecursively with deleteRecursiveEntry removes the directory as well.
 * Both pairs stop at entries more than 15 path segments deep. Failures come back as false or an
 * empty string rather than as exceptions.
 */
package com.melrevik.libclean.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenretec.library.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * For a plain file the file itself is deleted. The result is true only if every child was
     * removed, and false for a null or missing argument or on any exception.
     */
    public static boolean deleteContents(File dir) {
        try {
            File[] files;
            if (dir != null && dir.exists()) {
                if (dir.isFile()) {
                    return deleteContentEntry(dir);
                }
                boolean success = true;
                files = dir.listFiles();
                if (files != null) {
                    for (File child : files) {
                        success &= deleteContentEntry(child);
                    }
                }
                return success;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean deleteContentEntry(File file) {
        if (file == null) {
            return false;
        }
        // Entries deeper than 15 segments are left in place and count as a failure, which bounds
        // the recursion.
        if (isDeeperThan(file, 15)) {
            return false;
        }
        // A directory must be emptied first because delete succeeds only on an empty directory.
        // The nested result is ignored; the following delete reports the outcome.
        if (file.isDirectory()) {
            deleteContents(file);
        }
        return file.delete();
    }

    public static boolean deleteRecursively(File file) {
        try {
            boolean success = true;
            if (file != null && file.exists()) {
                if (file.isFile()) {
                    return deleteRecursiveEntry(file);
                }
                File[] files = file.listFiles();
                // An empty or unreadable directory is deleted directly. Otherwise each child goes
                // first, and the directory's own delete is folded into the result.
                if (files != null && files.length != 0) {
                    for (File child : files) {
                        success &= deleteRecursiveEntry(child);
                    }
                    success &= file.delete();
                } else {
                    return file.delete();
                }
            } else {
                success = false;
            }
            return success;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean deleteRecursiveEntry(File file) {
        if (file == null) {
            return false;
        }
        if (isDeeperThan(file, 15)) {// 限制递归深度，防止过深的文件目录出现栈溢出
            return false;
        }
        if (file.isDirectory()) {// 删除指定文件夹下所有文件
            deleteRecursively(file);
        }
        return file.delete();
    }

    public static boolean isDeeperThan(File file, int depth) {
        if (file == null || !file.exists()) {
            return false;
        }
        String path = file.getAbsolutePath();
        // The leading separator yields an empty first element, so /storage/emulated/0/a counts 5
        // segments; a missing file is never deeper.
        String[] paths = path.split(File.separator);
        return paths != null && paths.length > depth;
    }


    public static int pathDepth(String path) {
        int depth = 0;
        if (!TextUtils.isEmpty(path)) {
            // Counts segments the same way on the raw string, giving 0 for an empty path.
            depth = path.split(File.separator).length;
        }
        return depth;
    }

    public static boolean isDeepPath(File file) {
        return isDeeperThan(file, 13);
    }

    public static boolean deleteFileByPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return deleteRegularFile(file);
    }

    public static boolean deleteRegularFile(File file) {
        if (file == null || !file.exists() || !file.isFile()) {
            return false;
        }
        return file.delete();
    }

    @SuppressLint("RESOURCE_LEAK")
    public static boolean copyFile(File source, File dest) {
        InputStream is = null;
        OutputStream os = null;

        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];

            // Copies in 1 KiB chunks until read returns -1 at end of stream. An existing
            // destination is truncated, and both streams are closed in finally even on error.
            while (true) {
                int length = 0;
                if ((length = is.read(buffer)) <= 0) {
                    break;
                }
                os.write(buffer, 0, length);
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(is, os);
        }
    }


    /**
     * The second argument is used as the complete target path for renameTo. Returns it unchanged
     * when it equals the source, the final path on success, and an empty string on bad input, a
     * missing source, a failed rename or an exception.
     */
    public static String moveFile(String src, String destDir, boolean updateModifiedTime) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(destDir)) {
            return "";
        }

        if (TextUtils.equals(src, destDir)) {
            return destDir;
        }

        try {
            File srcFile = new File(src);
            File destFile = new File(destDir);

            if (!srcFile.exists() || !srcFile.isFile()) {
                return "";
            }

            String parentDirPath = null;
            // pick a free name by adding "_copy" before the extension
            while (destFile.exists()) {
                // The parent is taken once from the first target. For example, a.jpg becomes
                // a_copy.jpg, then a_copy_copy.jpg if that also exists, and a name without a dot
                // gets _copy appended.
                if (parentDirPath == null) {
                    parentDirPath = destFile.getParent();
                }
                String fileName = destFile.getName();
                if (fileName == null) {
                    fileName = "";
                }
                int pos = fileName.lastIndexOf(".");
                if (pos == -1) {
                    destFile = new File(parentDirPath + "/" + fileName + "_copy");
                    continue;
                }

                String prefixName = fileName.substring(0, pos);
                String postfixName = fileName.substring(pos);
                String destFileName = prefixName + "_copy" + postfixName;

                destFile = new File(parentDirPath + "/" + destFileName);
            }

            // Touching the source before the rename makes the moved file carry the current time.
            if (updateModifiedTime) {
                srcFile.setLastModified(System.currentTimeMillis());
            }

            return srcFile.renameTo(destFile) ? destFile.getPath() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean saveImageToGallery(Context context, File dir) {
        boolean result = false;
        if (dir == null || context == null) {
            return false;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            String uriJpg = null;
            uriJpg = MediaStore.Images.Media.insertImage(
                    resolver,
                    dir.getAbsolutePath(),
                    dir.getName(),
                    null);
            // The result is true once insertImage returns a uri. Later exceptions while resolving or
            // scanning the path do not reset it.
            result = uriJpg != null;
            Uri uri = Uri.parse(uriJpg);
            scanMediaFile(new File(getFilePathFromUri(uri, context)), context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Asks the media scanner to index the file by broadcast; nothing is sent for a missing file or
     * a null argument.
     */
    private static void scanMediaFile(File file, Context context) {
        if (file == null || !file.exists() || context == null)
            return;

        Intent localIntent = new Intent();
        localIntent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri localUri = Uri.fromFile(file);
        localIntent.setData(localUri);
        context.sendBroadcast(localIntent);
    }

    /**
     * Reads the DATA column of the first row. Any error leaves the empty string, and the cursor is
     * closed either way.
     */
    private static String getFilePathFromUri(Uri uri, Context context) {
        if (uri == null || context == null) {
            return "";
        }
        Cursor cursor = null;
        String result = "";
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        } catch (Throwable e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                }
            }
        }

        return result;
    }

}
