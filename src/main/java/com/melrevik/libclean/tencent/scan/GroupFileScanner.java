/*
 * Recursively collects files with matching suffixes from each search path under
 * CommonConstants.SDCard straight into the ScanTarget's own file list, then reports the end as
 * type 1001.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.ScanTarget;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;

public class GroupFileScanner extends FileSearchTask<ScanTarget> {


    public GroupFileScanner(ScanTarget scanTarget, String[] filterSuffixes, String[] searchPaths) {
        super(scanTarget, filterSuffixes, searchPaths);
        this.scanType = 1001;
    }


    @Override
    protected void doScan(ScanTarget target, String[] filterSuffixes, String[] searchPaths) {
        // With no target or no paths the scan stops here, though BaseScanTask.scan still flags the
        // target finished.
        if (target == null || searchPaths == null || searchPaths.length == 0) {
            return;
        }
        if (isSdCardMounted()) {
            String sdCardPath = CommonConstants.SDCard;
            for (String path : searchPaths) {
                try {
                    // Matches are appended straight to target.getFiles() and the returned list is
                    // not used. This scanner does no age bucketing.
                    collectFiles(target, new File(sdCardPath + path), target.getFiles(), filterSuffixes);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
    }
}
