/*
 * Gathers matching files recursively with gatherFiles from each search path under
 * CommonConstants.SDCard into the ScanTarget's own list, and reports the end as type 2.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.ScanTarget;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;

public class WeChatDocumentScanner extends CollectingScanTask<ScanTarget> {


    public WeChatDocumentScanner(ScanTarget scanTarget, String[] filterSuffixes, String[] searchPaths) {
        super(scanTarget, filterSuffixes, searchPaths);
        this.scanType = 2;
    }

    @Override
    protected void doScan(ScanTarget target, String[] filterSuffixes, String[] searchPaths) {
        if (target == null) {
            return;
        }
        if (isSdCardMounted()) {
            String sdCardPath = CommonConstants.SDCard;
            // Null or empty search paths collect nothing, yet scan() still marks the target
            // finished. Matches go straight into target.getFiles() without age bucketing.
            if (searchPaths != null && searchPaths.length != 0) {
                for (String path : searchPaths) {
                    try {
                        // Files under the target's exclude path are skipped, or go to
                        // collectedFiles only when the filter equals WeChatConstants.PIC_SUFFIX.
                        gatherFiles(target, new File(sdCardPath + path), target.getFiles(), filterSuffixes);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
        }
    }
}
