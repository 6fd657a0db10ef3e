/*
 * Summarises a list of ContentItem entries into flags and the total size of the checked items. The
 * constructor only stores the list, so the getters return false and 0 until refresh or setItems
 * runs.
 */
package com.cytaro;

import com.melrevik.libclean.tencent.model.ContentItem;

import java.util.List;

public class SelectionState {

    private boolean hasAny = false;
    private boolean hasFlagged = false;
    private boolean hasSelectedItem = false;
    private long totalSize;
    private List<ContentItem> items;

    public SelectionState(List<ContentItem> items) {
        this.items = items;
    }

    public void setItems(List<ContentItem> items) {
        this.items = items;
        refresh();
    }

    /**
     * Walks the list in order. An item in state 1 sets hasFlagged and hasAny and ends the loop, so
     * checked sizes after it are not counted. Items in state 0 set hasAny and add their size when
     * checked, and other states are ignored. Example: a checked 5 MB item, then a state-1 item,
     * then a checked 3 MB item gives a total of 5 MB.
     */
    public void refresh() {
        if (items == null || (items != null && items.size() == 0)) {
            hasAny = false;
        }
        totalSize = 0;
        this.hasAny = false;
        hasFlagged = false;
        hasSelectedItem = false;
        if (items == null) {
            return;
        }
        for (ContentItem item : items) {
            if (item.getState() == 1) {
                hasFlagged = true;
                hasAny = true;
                break;
            }
            if (item.getState() == 0) {
                if (item.isChecked()) {
                    hasSelectedItem = true;
                    totalSize += item.getSize();
                }
                hasAny = true;
            }
        }
    }

    public boolean getHasAny() {
        return hasAny;
    }

    public boolean getHasFlagged() {
        return hasFlagged;
    }

    public boolean getHasSelectedItem() {
        return hasSelectedItem;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public List<ContentItem> getItems() {
        return items;
    }
}
