/*
 * Collects files from each configured path under the SD card root, filtered by the given
 * extensions, into a fresh local list. It then passes that list with the category node to
 * classifyByAge. doScan returns at once when the node is null or the card is not mounted, so
 * nothing is classified then.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.ScanCategory;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WeChatFileScanTask extends CollectingScanTask<ScanCategory> {
    public WeChatFileScanTask(ScanCategory weChatFileNode, String[] exts, String[] paths) {
        super(weChatFileNode, exts, paths);
        scanType = 5;
    }

    @Override
    protected void doScan(ScanCategory weChatFileNode, String[] exts, String[] paths) {
        if (weChatFileNode == null) {
            return;
        }
        if (!isSdCardMounted()) {
            return;
        }
        File curDir;
        String SDCard = CommonConstants.SDCard;
        List files = new ArrayList<>();
        if (paths != null && paths.length != 0) {
            for (String path : paths) {
                // Each path gets its own try block, so an error on one directory is printed and
                // the remaining paths are still gathered.
                try {
                    curDir = new File(SDCard + path);
                    gatherFiles(weChatFileNode, curDir, files, exts);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        classifyByAge(files, weChatFileNode);
    }
}
