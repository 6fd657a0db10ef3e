/*
 * Scans a fixed set of folders under the external storage root on a background thread and files
 * each picture it finds into a PicScanGroup. startScan runs the whole pass: it reports the start
 * and lists each configured folder's direct children. Each qualifying non-empty file becomes a
 * JunkItem in a single list keyed by MODE_NAME, and the group's count, size and selected size grow
 * with it. It then marks the group finished and reports the end. The scanning flag, read through
 * isIdle, is shared between the caller's thread and the worker, and a listener must be set before
 * startScan to receive the first callback.
 */
package com.melrevik.libclean.pic.scan;

import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.utils.CommonConstants;
import com.cytaro.PicUtils;
import com.cytaro.BackgroundExecutor;

import java.io.File;

/**
 * 按照配置的路径来扫图片
 */
public class PathsPicScanner {
    private PicScanGroup scanGroup;
    private String[] paths;
    /**
     * Read from the caller's thread through isIdle and written by the worker, hence volatile; it
     * is true from the startScan call until the worker's pass ends.
     */
    private volatile boolean scanning;
    private ScanListener listener = null;
    /**
     * Key of the one ListDataMode into which every picture from this scanner is collected.
     */
    public static final String MODE_NAME = "SinglePathsPicScan";

    public PathsPicScanner(String[] paths, PicScanGroup group) {
        this.paths = paths;
        this.scanGroup = group;
        this.scanning = false;
    }

    public boolean hasNoPaths() {
        return paths == null || paths.length == 0;
    }

    /**
     * Exact, case-sensitive match against the configured entries; a null or empty path always
     * gives false.
     */
    public boolean containsPath(String path) {
        if (!TextUtils.isEmpty(path) && paths != null && paths.length > 0) {
            for (int i = 0; i < paths.length; i++) {
                if (path.equals(paths[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    public void startScan() {
        // Set on the calling thread before the task is queued, so isIdle reads false at once
        // rather than only once the worker starts.
        scanning = true;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onScanBegin();
                }
                // When paths is null or storage is not mounted nothing is scanned, but the end
                // steps below still run, so the listener still gets onScanEnd.
                if (paths != null && isSdCardMounted()) {
                    String path;
                    String sdcard = CommonConstants.SDCard;
                    for (int i = 0; i < paths.length; i++) {
                        if (TextUtils.isEmpty(paths[i])) {
                            continue;
                        }

                        try {
                            // Plain concatenation, so each entry must carry the separator that
                            // joins it to the root; if the root were /sdcard, the entry
                            // /DCIM/Camera would give /sdcard/DCIM/Camera.
                            path = sdcard + paths[i];
                            File folder = new File(path);
                            scanDirectory(folder);
                        } catch (Throwable t) {
                            // ignore failures for this path
                        }
                    }
                }
                scanning = false;
                if (scanGroup != null) {
                    // Marked before onScanEnd so a listener reading the group in that callback
                    // already sees it finished.
                    scanGroup.scanFinished = true;
                }
                if (listener != null) {
                    listener.onScanEnd();
                }
            }
        });
    }

    public void setListener(ScanListener scanListener) {
        this.listener = scanListener;
    }

    public boolean isIdle() {
        return scanning == false;
    }

    /**
     * 扫描目录（不包含子目录）
     *
     * @param folder
     */
    private void scanDirectory(File folder) {
        if (folder != null && folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file != null) {
                        JunkItem item = null;
                        int fileType = PicUtils.getFileTypeByExtension(file.getName());
                        // 只处理类型 1 和 2 的图片文件
                        if (fileType == 1 || fileType == 2) {
                            item = createPicItem(file); // 创建item对象
                            if (item != null) {
                                // Only still pictures (TYPE_IMAGE) are static; a GIF is not.
                                item.isStaticImage = fileType == PicUtils.TYPE_IMAGE;
                                addToGroup(item);
                                // The listener gets one onScaning call per picture added, not per
                                // file listed.
                                if (listener != null) {
                                    listener.onScaning();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void addToGroup(JunkItem item) {
        if (scanGroup != null && item != null) {
            // The mode is created on the first picture, so a scan that finds nothing adds no mode
            // to the group.
            ListDataMode mode = scanGroup.findMode(MODE_NAME);
            if (mode == null) {
                mode = new ListDataMode();
                mode.setKey(MODE_NAME);
                mode.addFile(item);
                scanGroup.addMode(mode);
            } else {
                mode.addFile(item);
            }
            scanGroup.picCount++;
            // Both totals grow by the file's length, so every found picture counts as selected;
            // e.g. size 100 and selected size 60 plus a 40-byte file give 140 and 100.
            long totalSize = scanGroup.getSize() + item.size;
            scanGroup.setSize(totalSize);
            long mSelectedSize = scanGroup.getSelectedSize() + item.size;
            scanGroup.setSelectedSize(mSelectedSize);
        }
    }

    private JunkItem createPicItem(File file) {
        if (file != null) {
            long size = file.length();
            // File.length() returns 0 for empty and for missing files, so both are skipped and the
            // caller gets null.
            if (size > 0) {
                String path = file.getAbsolutePath();
                long lastModify = file.lastModified();
                return new JunkItem(path, lastModify, size);
            }
        }
        return null;
    }

    public boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
