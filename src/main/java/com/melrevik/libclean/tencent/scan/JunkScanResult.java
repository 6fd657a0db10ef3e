/*
 * Holds a list of JunkGroup entries and a total size, both set by the constructor and exposed as
 * public fields.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.mode.JunkGroup;

import java.util.List;

/**
 * 扫描结果，包含垃圾分组列表和总大小
 */
public class JunkScanResult {

    public List<JunkGroup> junkGroups;
    public long totalSize;

    public JunkScanResult(List<JunkGroup> junkGroups, long totalSize) {
        this.junkGroups = junkGroups;
        this.totalSize = totalSize;
    }
}
