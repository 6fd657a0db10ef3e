/*
 * Keeps junk files keyed by path, with a running total of their cache sizes. Adding a path again
 * replaces the earlier item and corrects the total, removals lower the total and clamp it at zero,
 * and the list accessors return fresh copies, while getFileMap hands out the map itself, or null
 * before the first add.
 */
package com.melrevik.libclean.tencent.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TencentFileMap {

    private long totalSize;
    private HashMap<String, JunkItem> files;

    public long getTotalSize() {
        return totalSize;
    }


    public boolean isEmpty() {
        return files == null || files.isEmpty();
    }


    public void clear() {
        totalSize = 0;
        if (files != null) {
            files.clear();
        }
    }


    public List<JunkItem> getFileList() {
        return files == null ? new ArrayList<JunkItem>() : new ArrayList<JunkItem>(files.values());
    }

    public Map<String, JunkItem> getFileMap() {
        return files;
    }


    public List<String> getKeys() {
        return files != null ? new ArrayList<String>(files.keySet()) : new ArrayList<String>();
    }


    public void addFile(JunkItem file) {
        // Items with a null or empty path are skipped and never counted.
        if (file != null && !TextUtils.isEmpty(file.path)) {
            if (files == null) {
                files = new HashMap<String, JunkItem>();
            }
            // Example: a path stored with cache size 30 and re-added with 50 takes 30 off and adds
            // 50, a net rise of 20.
            JunkItem old = files.put(file.path, file);
            if (old != null) totalSize -= old.cacheSize;
            totalSize += file.cacheSize;
        }
    }


    public void removeFile(JunkItem file) {
        if (files != null && file != null && !TextUtils.isEmpty(file.path)) {
            files.remove(file.path);
            // The amount taken off is the cacheSize of the item passed in.
            totalSize -= file.cacheSize;
            // 为了防止出现负数，此处进行调整
            if (totalSize < 0) totalSize = 0;
        }
    }


    public void removeMarked(Map<String, JunkItem> fileMap) {
        if (files != null && files.values() != null && fileMap != null) {
            ArrayList<JunkItem> wfiles = new ArrayList<JunkItem>();
            // Matches are gathered first and removed after the loop, since removing from the map
            // while iterating its values would throw ConcurrentModificationException.
            for (JunkItem item : files.values()) {
                if (item != null) {
                    JunkItem marked = fileMap.get(item.path);
                    // Selection is read from the item in fileMap with the same path, while the
                    // size subtracted is that of this map's own item.
                    if (marked != null && marked.selected) {
                        wfiles.add(item);
                    }
                }
            }
            if (wfiles.size() > 0) {
                for (JunkItem item : wfiles) {
                    files.remove(item.path);
                    totalSize -= item.cacheSize;
                    // 为了防止出现负数，此处进行调整
                    if (totalSize < 0) totalSize = 0;
                }
            }
        }
    }

}
