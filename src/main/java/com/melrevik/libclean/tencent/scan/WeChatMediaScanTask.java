/*
 * Gathers files that match the given extensions from each configured path under the SD card root
 * into a local list, then hands the list and the category node to classifyByAge. A null node or an
 * unmounted card returns before any scan. An error on one path is printed without stopping the
 * others.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.ScanCategory;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WeChatMediaScanTask extends CollectingScanTask<ScanCategory> {
    public WeChatMediaScanTask(ScanCategory weChatVoiceNode, String[] exts, String[] paths) {
        super(weChatVoiceNode, exts, paths);
        scanType = 6;
    }

    @Override
    protected void doScan(ScanCategory weChatVoiceNode, String[] exts, String[] paths) {
        if (weChatVoiceNode == null) {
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
                try {
                    curDir = new File(SDCard + path);
                    gatherFiles(weChatVoiceNode, curDir, files, exts);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs even when no path was given, in which case the list passed on is empty.
        classifyByAge(files, weChatVoiceNode);
    }
}
