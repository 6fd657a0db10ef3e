/*
 * Holds one keyed list of junk files with a running total of their cache sizes. addFile raises the
 * total, while removeSelected and isEmptyGroup take out selected or deleted files, lower the total
 * and report each removed size to a listener. clone copies each file, so selection changes on a
 * copy don't reach the original's items.
 */
package com.melrevik.libclean.tencent.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListDataMode implements Cloneable {
    /**
     * Sum of cacheSize, not size, over added files; setTotalSize overwrites it without looking at
     * the list.
     */
    private long totalSize;
    private List<JunkItem> files;
    private String key;
    private boolean allSelected;
    private boolean expanded;
    private SyncListener syncListener;

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public boolean isEmpty() {
        return files == null || files.isEmpty();
    }

    public List<JunkItem> getFiles() {
        return files;
    }

    public void setFiles(List<JunkItem> files) {
        this.files = files;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    /**
     * 添加子项目
     * @param file 子项目
     */
    public void addFile(JunkItem file) {
        // Null files are ignored and add nothing to the total.
        if (file == null) return;

        if (files == null) {
            files = new ArrayList<JunkItem>();
        }
        files.add(file);

        totalSize += file.cacheSize;
    }

    public void removeSelected(SyncListener listener) {
        if (files == null || files.isEmpty()) return;

        // Removes through the iterator so the list can shrink while it is walked.
        for (Iterator<JunkItem> it = files.iterator(); it.hasNext();) {
            JunkItem item = it.next();
            if (item.selected) {
                // Example: a total of 100 with selected items of 60 and 50 falls to -10 in the
                // loop and is set to 0 afterwards; the listener argument, not the stored
                // syncListener, hears each removal.
                totalSize -= item.cacheSize;
                if (listener != null) {
                    listener.removeSize(item.cacheSize);
                }
                it.remove();
            }
        }

        // 为了防止出现负数，此处进行调整
        if (totalSize < 0) totalSize = 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // The field copy shares key, totalSize, flags and the syncListener reference with the
            // copy.
            o = super.clone();
            if(files != null) {
                // Assumes files is an ArrayList; any other List type makes this cast throw
                // ClassCastException. The list clone is shallow, so each slot is then replaced by
                // a copy of its item.
                ArrayList<JunkItem> list = (ArrayList<JunkItem>)this.files;
                ArrayList<JunkItem> newList = (ArrayList<JunkItem>)list.clone();
                for(int i = 0; i < list.size(); i++) {
                    JunkItem item = list.get(i);
                    JunkItem newItem = (JunkItem)item.clone();
                    newList.set(i, newItem);
                }
                ((ListDataMode) o).files = newList;
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // On failure the original object itself is returned, so the caller then holds a shared
            // instance.
            return this;
        }
        return o;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setSyncListener(SyncListener listener) {
        this.syncListener = listener;
    }

    /**
     * Takes out the files flagged deleted (their size reported to the sync listener) and tells
     * whether nothing is left.
     */
    public boolean isEmptyGroup() {
        if (files != null) {
            for (Iterator<JunkItem> it = files.iterator(); it.hasNext();) {
                JunkItem item = it.next();
                if (item.deleted) {
                    // Clamped at each step here, unlike removeSelected, which clamps once after
                    // the loop.
                    totalSize = Math.max(0, totalSize - item.cacheSize);
                    if (syncListener != null) {
                        syncListener.removeSize(item.cacheSize);
                    }
                    it.remove();
                }
            }
        }
        return isEmpty();
    }

    public interface SyncListener {
        void removeSize(long size);
    }
}
