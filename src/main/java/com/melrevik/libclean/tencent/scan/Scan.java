package com.melrevik.libclean.tencent.scan;

/**
 * A scan task.
 */
public interface Scan {
    void scan();
}
