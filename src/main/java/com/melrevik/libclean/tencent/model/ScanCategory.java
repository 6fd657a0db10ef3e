/*
 * Groups several keyed file lists under one content row. Lookups find a list by key, cloneModes
 * gives deep copies of all lists, and the category counts as empty when it has no lists or only
 * empty ones.
 */
package com.melrevik.libclean.tencent.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 扫描结果的分类
 *
 */
public class ScanCategory extends ContentItem {
    /**
     * cloneModes casts this to ArrayList and isEmpty reads it without a null check, so a list
     * passed to setModes must be a non-null ArrayList for both to work.
     */
    protected List<ListDataMode> modes = new ArrayList<>();
    /** Size the category had when its detail screen last settled. */
    private long baseSize;

    public void setBaseSize(long baseSize) {
        this.baseSize = baseSize;
    }

    public ScanCategory(String name, long size, int type, String path, String extra) {
        super(name, size, type, path, extra);
    }

    public ListDataMode findMode(String key) {
        // A null key returns null; otherwise the first mode with an equal key is returned.
        if (key != null) {
            for (ListDataMode mode : modes) {
                if (key.equals(mode.getKey())) {
                    return mode;
                }
            }
        }

        return null;
    }

    public void addMode(ListDataMode mode) {
        modes.add(mode);
    }

    public List<ListDataMode> getModes() {
        return modes;
    }


    public List<ListDataMode> cloneModes () {
        // When modes is null the result is an immutable empty list, so callers must not add to it.
        List<ListDataMode> newModes = Collections.emptyList();
        if(modes != null) {
            ArrayList<ListDataMode> list = (ArrayList<ListDataMode>)this.modes;
            ArrayList<ListDataMode> newList = (ArrayList<ListDataMode>)list.clone();
            for(int i = 0; i < list.size(); i++) {
                ListDataMode item = list.get(i);
                ListDataMode newItem = (ListDataMode) item.clone();
                newList.set(i, newItem);
            }
            newModes = newList;
        }
        return newModes;
    }

    public void setModes(List<ListDataMode> modes) {
        this.modes = modes;
    }


    /**
     * Example: two modes, one without files and one with a file, make the category non-empty.
     */
    @Override
    public boolean isEmpty() {
        if (modes.isEmpty()) {
            return true;
        }
        for (ListDataMode mode : modes) {
            if (!mode.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
