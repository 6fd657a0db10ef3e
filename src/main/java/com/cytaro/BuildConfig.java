package com.cytaro;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String RELINKER_PACKAGE = "com.melrevik.relinker";
  public static final String FLAVOR = "";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "";
}
