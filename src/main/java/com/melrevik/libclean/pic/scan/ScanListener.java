package com.melrevik.libclean.pic.scan;

/**
 * Progress of a PathsPicScanner run; called on its background thread.
 */
public interface ScanListener {
    void onScanBegin();

    void onScaning();

    void onScanEnd();
}
