/*
 * Runs two gatherFiles passes into one list before grouping by age. The first uses the configured
 * search paths and suffixes; the second uses each WeChatConstants.PIC_PATH entry with PIC_SUFFIX
 * after setting the category's exclude path. In the second pass, files under that path go to
 * collectedFiles, when set, instead of the category. The end is reported as type 3.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.ScanCategory;
import com.melrevik.libclean.tencent.wechat.other.WeChatConstants;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WeChatPictureScanner extends CollectingScanTask<ScanCategory> {


    public WeChatPictureScanner(ScanCategory scanCategory, String[] filterSuffixes, String[] searchPaths) {
        super(scanCategory, filterSuffixes, searchPaths);
        this.scanType = 3;
    }

    @Override
    protected void doScan(ScanCategory target, String[] filterSuffixes, String[] searchPaths) {
        if (target == null) {
            return;
        }
        if (isSdCardMounted()) {
            String sdCardPath = CommonConstants.SDCard;
            List<JunkItem> wechatItems = new ArrayList<>();
            // Null or empty search paths skip only the first pass.
            if (searchPaths != null && searchPaths.length != 0) {
                for (String path : searchPaths) {
                    try {
                        wechatItems = gatherFiles(target, new File(sdCardPath + path), wechatItems, filterSuffixes);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
            if (WeChatConstants.PIC_PATH != null) {
                // Set only before the second pass, so the first pass uses whatever exclude path
                // the category already carried, and the value stays afterwards.
                target.setExcludePath("/tencent/micromsg/weixin/mmexport");
                for (String path : WeChatConstants.PIC_PATH) {
                    try {
                        wechatItems = gatherFiles(target, new File(sdCardPath + path), wechatItems, WeChatConstants.PIC_SUFFIX);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
            // Both passes feed one list, so their matches share the same age groups.
            classifyByAge(wechatItems, target);
        }
    }
}
