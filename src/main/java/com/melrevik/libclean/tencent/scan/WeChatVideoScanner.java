/*
 * Runs two gatherFiles passes into one list, then groups by age. The first covers the configured
 * search paths and suffixes; the second covers each WeChatConstants.VIDEO_PATH entry with
 * VIDEO_SUFFIX after the exclude path is set. Excluded files are dropped unless the suffix array
 * equals PIC_SUFFIX. The end is reported as type 4.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.ScanCategory;
import com.melrevik.libclean.tencent.wechat.other.WeChatConstants;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WeChatVideoScanner extends CollectingScanTask<ScanCategory> {


    public WeChatVideoScanner(ScanCategory scanCategory, String[] filterSuffixes, String[] searchPaths) {
        super(scanCategory, filterSuffixes, searchPaths);
        this.scanType = 4;
    }

    @Override
    protected void doScan(ScanCategory target, String[] filterSuffixes, String[] searchPaths) {
        if (target == null) {
            return;
        }
        if (isSdCardMounted()) {
            String sdCardPath = CommonConstants.SDCard;
            List<JunkItem> wechatItems = new ArrayList<>();
            // Missing search paths skip only the first pass; the video paths are still scanned.
            if (searchPaths != null && searchPaths.length != 0) {
                for (String path : searchPaths) {
                    try {
                        wechatItems = gatherFiles(target, new File(sdCardPath + path), wechatItems, filterSuffixes);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
            if (WeChatConstants.VIDEO_PATH != null) {
                // The first pass runs under the category's earlier exclude path, and this value
                // remains set after the scan.
                target.setExcludePath("/tencent/micromsg/weixin/mmexport");
                for (String path : WeChatConstants.VIDEO_PATH) {
                    try {
                        wechatItems = gatherFiles(target, new File(sdCardPath + path), wechatItems, WeChatConstants.VIDEO_SUFFIX);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
            // Matches from both passes share one list and one set of age groups.
            classifyByAge(wechatItems, target);
        }
    }


}
