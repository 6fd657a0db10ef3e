/*
 * Gathers files ending in the given suffixes from every search path under CommonConstants.SDCard,
 * recursing through subdirectories, and sorts them into age groups on the ScanCategory.
 * BaseScanTask.scan reports the end as type 1004.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.ScanCategory;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocumentScanner extends FileSearchTask<ScanCategory> {

    public DocumentScanner(ScanCategory scanCategory, String[] filterSuffixes, String[] searchPaths) {
        super(scanCategory, filterSuffixes, searchPaths);
        this.scanType = 1004; // 设置扫描类型为1004
    }

    @Override
    protected void doScan(ScanCategory target, String[] filterSuffixes, String[] searchPaths) {
        // 如果扫描目标为空或没有搜索路径，直接返回
        if (target == null || searchPaths == null || searchPaths.length == 0) {
            return;
        }

        // 如果SD卡已挂载
        if (isSdCardMounted()) {
            String sdCardPath = CommonConstants.SDCard;
            // A single list accumulates across paths, so every match lands in one age
            // classification.
            List<JunkItem> junkItemList = new ArrayList<>(); // 存储垃圾项的列表

            // 遍历搜索路径
            for (String path : searchPaths) {
                try {
                    // 从指定路径收集文件
                    junkItemList = collectFiles(target, new File(sdCardPath + path), junkItemList, filterSuffixes);
                } catch (Throwable th) {
                    // Failures are printed per path, so one unreadable path does not lose the
                    // others' files.
                    th.printStackTrace(); // 打印异常信息
                }
            }

            // 按照年龄分类
            classifyByAge(junkItemList, target);
        }
    }


}
