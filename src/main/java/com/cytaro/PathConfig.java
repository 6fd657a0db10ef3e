package com.cytaro;

import android.content.Context;
import android.os.Environment;

import com.melrevik.libclean.utils.FileUtils;
import com.zenretec.library.util.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Storage roots of the junk scans. Rule paths start with "/" and are appended to the primary
 * storage root (data dir), then to the removable sdcard root when one is mounted.
 */
public class PathConfig {

    public static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Primary shared storage root, or "" when it is not mounted.
     */
    public static String getPath1() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        return getExternalStorageDir().getAbsolutePath();
    }

    /**
     * Root of a second (removable) storage volume, or "" when there is none.
     */
    public static String getPath2() {
        try {
            Context context = AppContextHolder.getContext();
            File[] dirs = context == null ? null : context.getExternalFilesDirs(null);
            if (dirs != null) {
                for (int i = 1; i < dirs.length; i++) {
                    if (dirs[i] == null) {
                        continue;
                    }
                    String path = dirs[i].getAbsolutePath();
                    int end = path.indexOf("/Android/data/");
                    return end > 0 ? path.substring(0, end) : path;
                }
            }
        } catch (Throwable t) {
            // no second volume
        }
        return "";
    }

    public static String getDataDir() {
        return getPath1();
    }

    public static String getSdcardDir() {
        return getPath2();
    }

    public static String getRootPath() {
        return getPath1();
    }

    public static String getTencentPath() {
        return getPath1().length() == 0 ? "" : getPath1() + "/tencent";
    }

    public static String getDownloadRoot() {
        return getPath1().length() == 0 ? "" : getPath1() + "/" + Environment.DIRECTORY_DOWNLOADS;
    }

    /**
     * Copies the asset into destDir under the same name, replacing what is there.
     */
    public static void copyAssetFile(Context context, String asset, String destDir) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = new File(destDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            in = context.getAssets().open(asset);
            out = new FileOutputStream(new File(dir, asset));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                new File(destDir, asset).delete();
            }
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deletes a file, or a directory with all it holds.
     */
    public static boolean deleteFile(File file) {
        return FileUtils.deleteRecursively(file);
    }
}
