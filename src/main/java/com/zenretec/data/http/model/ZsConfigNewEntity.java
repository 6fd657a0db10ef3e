package com.zenretec.data.http.model;

/**
 * Remote config: the switch list and the picture scan roots.
 */
public class ZsConfigNewEntity {
    private SwitchNewEntity switchList;
    private CleanRootPath cleanRootPath;

    public SwitchNewEntity getSwitchList() {
        return switchList;
    }

    public CleanRootPath getCleanRootPath() {
        return cleanRootPath;
    }

    /** Scan roots of WeChat pictures and screenshots, as stored by PicUtils. */
    public static class CleanRootPath {
        public String wxPicturePaths;
        public String screenShotsPicturesPaths;
    }
}
