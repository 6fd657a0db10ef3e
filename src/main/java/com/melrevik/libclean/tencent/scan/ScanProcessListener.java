package com.melrevik.libclean.tencent.scan;

/**
 * Progress of one scan task: update() while files are found, updateEnd(scanType) when it is done.
 */
public interface ScanProcessListener {
    void update();

    void updateEnd(int code);
}
