package com.zenretec.library.util;

/**
 * Loads a native library; throws UnsatisfiedLinkError when it cannot be found.
 */
public class SoLoader {

    public static void loadLibrary(String name) {
        System.loadLibrary(name);
    }
}
