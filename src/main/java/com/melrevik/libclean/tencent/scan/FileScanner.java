/*
 * Recursively collects suffix-matching files from each search path under CommonConstants.SDCard
 * into one list and groups them by age on the ScanCategory. The end is reported as type 1006.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.ScanCategory;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileScanner extends FileSearchTask<ScanCategory> {


    public FileScanner(ScanCategory scanCategory, String[] filterSuffixes, String[] searchPaths) {
        super(scanCategory, filterSuffixes, searchPaths);
        this.scanType = 1006;
    }

    @Override
    protected void doScan(ScanCategory target, String[] filterSuffixes, String[] searchPaths) {
        // With no category or no paths, the scan ends here, but BaseScanTask.scan still marks the
        // category finished.
        if (target == null || searchPaths == null || searchPaths.length == 0) return;
        if (isSdCardMounted()) {
            String sdCardPath = CommonConstants.SDCard;
            List<JunkItem> wechatItems = new ArrayList<>();
            for (String path : searchPaths) {
                try {
                    wechatItems = collectFiles(target, new File(sdCardPath + path), wechatItems, filterSuffixes);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
            classifyByAge(wechatItems, target);
        }
    }
}
