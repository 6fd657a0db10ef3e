/*
 * A content row that holds one flat list of junk files directly, starting as an empty list, and
 * counts as empty when that list is null or has no items.
 */
package com.melrevik.libclean.tencent.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描的目标对象(类似于ListDataMode)
 */
public class ScanTarget extends ContentItem {
    private List<JunkItem> files = new ArrayList<>();


    public ScanTarget(String name, long size, int type, String path, String extra) {
        super(name, size, type, path, extra);
    }


    public List<JunkItem> getFiles() {
        return files;
    }


    public void setFiles(List<JunkItem> files) {
        this.files = files;
    }


    @Override
    public boolean isEmpty() {
        return files == null || files.isEmpty();
    }

}
