/*
 * The shared surface of junk scanners: a scan call and a result-listener setter.
 */
package com.melrevik.libclean.scan;

/**
 * 垃圾扫描器的公共接口
 */
public interface GarbageClean {
    void scan(boolean quickScan);

    void setIScanResult(IScanResult scanResult);
}
