/*
 * Holds fixed build constants for this library: package name, empty flavor, release build type,
 * debug off, version code and name.
 */
package com.melrevik.libclean;

public final class BuildInfo {
    public static final String PACKAGE_NAME = "com.melrevik.libclean";
    public static final String FLAVOR = "";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "1.2";
}
