/*
 * Provides file-system and storage helpers: recursive size and delete over directory trees, APK
 * install, asset copy, a list of writable storage roots, a bucket label for sizes, and
 * default-preferences records of the last clean's size and time. getSdCardPath builds on
 * getStoragePaths, and getPathSizeText builds on getFolderSize. saveClearSize and getClearSize
 * share the "clear_size" key, while saveClearDate and getMillisSinceClear share "clear_date".
 */
package com.zenretec.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.zenretec.R;
import com.zenretec.library.util.AppContextHolder;
import com.zenretec.library.util.IoUtils;
import com.zenretec.library.util.ProcessUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    /**
     * A missing path, or one that is neither a file nor a directory, is measured as 0 bytes and
     * still formatted; only a null path gives an empty string.
     */
    public static String getPathSizeText(String path) {
        if (path == null) {
            return "";
        }
        File file = new File(path.trim());
        long size = 0;
        if (file.exists()) {
            if (file.isDirectory()) {
                size = getFolderSize(file);
            } else if (file.isFile()) {
                size = file.length();
            }
        }
        return ProcessUtil.formatSize(size);
    }

    /**
     * Adds file lengths depth-first through every subdirectory, never counting a directory entry's
     * own length; listFiles returns null for unreadable folders, which count as 0. For a folder
     * holding a 10-byte file and a subfolder with a 5-byte file, the result is 15.
     */
    public static long getFolderSize(File f) {
        long size = 0;
        if (f != null && f.exists()) {
            File[] flist = f.listFiles();
            if (flist != null && flist.length > 0) {
                for (int i = 0; i < flist.length; i++) {
                    if (flist[i].isDirectory()) {
                        size += getFolderSize(flist[i]);
                    } else {
                        size += flist[i].length();
                    }
                }
            }
        }
        return size;
    }

    /**
     * Opens the system package installer view for the file; with a null context it falls back to
     * the application context from AppContextHolder.
     */
    public static void installApk(Context context, File file) {
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        if (file != null && file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setFlags replaces all existing flags with NEW_TASK alone, which a non-Activity
            // context needs in order to start an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            ((ContextWrapper) context).startActivity(intent);
        } else {
            // A null or missing file shows a localized toast instead of starting anything.
            ToastUtils.show(
                    context.getResources().getString(R.string.install_fail_file_not_exist));
        }
    }

    /**
     * Deletes a tree children first, because File.delete fails on a directory that still has
     * entries; failures are ignored, so part of a tree can remain.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                int count = files.length;
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        deleteFile(files[i]);
                    }
                }
            }
        }
        // Runs for files as well as directories, so a file gets a second delete call, which
        // returns false because the file is already gone.
        file.delete();
    }

    /**
     * Copies an asset into path under the same file name through a 10 KB buffer, overwriting any
     * existing file; any IOException, such as a missing asset or target directory, gives false.
     */
    public static boolean copyAsset(Context context, String fileName, String path) {
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(fileName);
            fos = new FileOutputStream(
                    path + File.separator + fileName);
            byte[] buffer = new byte[10 * 1024];
            int c = 0;
            while ((c = is.read(buffer)) > 0) {
                fos.write(buffer, 0, c);
            }
            // The streams are closed on success and again in finally, so a failure partway through
            // still releases both.
            fos.close();
            is.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(is);
        }
    }

    /**
     * commit writes synchronously and blocks the calling thread until the value is stored.
     */
    public static void saveClearSize(Context context, String size) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putString("clear_size", size);
        ed.commit();
    }

    public static String getClearSize(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getString("clear_size", "");
    }

    public static void saveClearDate(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putLong("clear_date", System.currentTimeMillis());
        ed.commit();
    }

    /**
     * If saveClearDate never ran, the stored time defaults to 0, so the result equals currentTime
     * itself.
     */
    public static long getMillisSinceClear(Context context, long currentTime) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return currentTime - settings.getLong("clear_date", 0);
    }

    /**
     * Returns the first entry of getStoragePaths, which is the primary external directory when it
     * is mounted and writable, or null when that list is empty.
     */
    public static String getSdCardPath(Context context) {
        String sdCardPath = null;
        List<String> storagePaths = getStoragePaths();
        if (storagePaths != null && storagePaths.size() > 0) {
            sdCardPath = storagePaths.get(0);
        }
        String mounted = getMountedStoragePath(context);
        if (mounted != null && sdCardPath != null && !mounted.equals(sdCardPath)) {
            File file = new File(sdCardPath);
            if (file.exists()) {
                return sdCardPath;
            }
        }
        return sdCardPath;
    }

    public static String getMountedStoragePath(Context context) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            return sdcardDir.toString();
        }
        return null;
    }

    /**
     * Returns writable storage roots as absolute paths, possibly empty but never null; the extra
     * roots come from the mount table, so the result depends on each device's mount output and
     * file permissions.
     */
    public static List<String> getStoragePaths() {
        List<String> list = new ArrayList<String>();
        String sdState = Environment.getExternalStorageState();
        File sdFile = Environment.getExternalStorageDirectory();
        // The primary directory is listed first only when its state is "mounted"
        // and it is a writable directory.
        if (Environment.MEDIA_MOUNTED.equals(sdState)) {
            if (sdFile.exists() && sdFile.isDirectory() && sdFile.canWrite()) {
                list.add(sdFile.getAbsolutePath());
            }
        }
        BufferedReader bufferedReader = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        try {
            // Collect further writable storage mount points from the output of "mount"
            Runtime runtime = Runtime.getRuntime();
            // A failed exec or read throws IOException, which is caught, and any paths collected
            // before it are still returned.
            Process process = runtime.exec("mount");
            inputStream = process.getInputStream();
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // A line is kept only if it contains fat, fuse or storage and none of secure,
                // asec, firmware, shell, obb, legacy or data.
                if ((line.contains("fat") || line.contains("fuse") || line
                        .contains("storage"))
                        && !line.contains("secure")
                        && !line.contains("asec")
                        && !line.contains("firmware")
                        && !line.contains("shell")
                        && !line.contains("obb")
                        && !line.contains("legacy") && !line.contains("data")) {
                    // Lines are split on single spaces and the second field is taken as the mount
                    // point; for "/dev/fuse /storage/ABCD fuse rw" that gives "/storage/ABCD".
                    String[] items = line.split(" ");
                    if (1 < items.length) {
                        String path = items[1];
                        if (path.contains("/") && !path.contains("data")
                                && !path.contains("Data")) {
                            File checkfile = new File(path);
                            if (checkfile.exists() && checkfile.isDirectory()
                                    && checkfile.canWrite()) {
                                // Skips the primary directory so it is not listed twice, though an
                                // extra mount point that appears on several lines is added once
                                // for each line.
                                if (!path.equals(sdFile.getAbsolutePath())) {
                                    list.add(path);
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(inputStreamReader, bufferedReader);
        }
        return list;
    }

    /**
     * Maps a size to a fixed bucket label. For example, 37 falls in the 31 to 50 range and returns
     * "31-50", 4500 returns "4000+", and a negative value matches no branch and returns an empty
     * string.
     */
    public static String formatSizeRange(long size) {
        if (size >= 0 && size <= 5) {
            return "0-5";
        } else if (size >= 6 && size <= 10) {
            return "6-10";
        } else if (size >= 11 && size <= 15) {
            return "11-15";
        } else if (size >= 16 && size <= 20) {
            return "16-20";
        } else if (size >= 21 && size <= 25) {
            return "21-25";
        } else if (size >= 26 && size <= 30) {
            return "26-30";
        } else if (size >= 31 && size <= 50) {
            return "31-50";
        } else if (size >= 51 && size <= 100) {
            return "51-100";
        } else if (size >= 101 && size <= 150) {
            return "101-150";
        } else if (size >= 151 && size <= 200) {
            return "151-200";
        } else if (size >= 201 && size <= 500) {
            return "201-500";
        } else if (size >= 501 && size <= 1000) {
            return "501-1000";
        } else if (size >= 1001 && size <= 2000) {
            return "1001-2000";
        } else if (size >= 2001 && size <= 3000) {
            return "2001-3000";
        } else if (size >= 3001 && size <= 4000) {
            return "3001-4000";
        } else if (size >= 4001) {
            return "4000+";
        }
        return "";
    }
}
