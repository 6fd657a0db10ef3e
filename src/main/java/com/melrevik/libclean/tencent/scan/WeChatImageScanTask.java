/*
 * Fills the target's own file list in three passes under the SD card root. The first pass uses the
 * supplied paths filtered by the supplied extensions, the second every WeChatConstants.TEMP_PATH
 * entry with no extension list, and the third the per-account cache paths from WeChatPathUtils
 * limited to .jpg. Nothing is classified afterwards; results stay in getFiles().
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.ScanTarget;
import com.melrevik.libclean.tencent.wechat.other.WeChatConstants;
import com.melrevik.libclean.tencent.wechat.other.WeChatPathUtils;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;

public class WeChatImageScanTask extends CollectingScanTask<ScanTarget> {
    public WeChatImageScanTask(ScanTarget weChatImgFile, String[] extanSet, String[] path) {
        super(weChatImgFile, extanSet, path);
        scanType = 1;
    }

    @Override
    protected void doScan(ScanTarget weChatImgFile, String[] extArray, String[] paths) {
        if (weChatImgFile == null) {
            return;
        }
        if (!isSdCardMounted()) {
            return;
        }
        File curDir;
        String SDCard = CommonConstants.SDCard;
        if (paths != null && paths.length != 0) {
            for (String path : paths) {
                try {
                    curDir = new File(SDCard + path);
                    // Each directory sits in its own try, so one failure is printed and the loop
                    // continues with the next path.
                    gatherFiles(weChatImgFile, curDir, weChatImgFile.getFiles(), extArray);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        if (WeChatConstants.TEMP_PATH != null) {
            for (String path : WeChatConstants.TEMP_PATH) {
                try {
                    curDir = new File(SDCard + path);
                    gatherFiles(weChatImgFile, curDir, weChatImgFile.getFiles(), null);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // The paths parameter is reused for the cache directories. getCachePaths returns null when
        // no account directory was found or no cache path is configured, and the check below then
        // skips the pass.
        paths = WeChatPathUtils.getCachePaths();
        if (paths != null && paths.length != 0) {
            for (String path : paths) {
                try {
                    curDir = new File(SDCard + path);
                    gatherFiles(weChatImgFile, curDir, weChatImgFile.getFiles(), new String[]{".jpg"});
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
