package com.melrevik.libclean.mode;

/**
 * "data" of the getAppClearData response: the rule database to download.
 */
public class CleanRubbishLibraryEntity {
    public String url;
    public String md5;
    /**
     * 1 when an update is available.
     */
    public int flag;
}
