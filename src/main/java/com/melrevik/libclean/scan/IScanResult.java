package com.melrevik.libclean.scan;

/**
 * Progress of a scanner: scanning(path) while it works, scanState(code) when it is done
 * (1 system cache, 2 app caches, 3 useless APKs, 4 running cache, 6 uninstall residue,
 * 7 short video).
 */
public interface IScanResult {
    void scanning(String path);

    void scanState(int code);
}
