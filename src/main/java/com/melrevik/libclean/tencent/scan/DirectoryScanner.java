/*
 * Recursively collects files with matching suffixes under each search path beneath
 * CommonConstants.SDCard, then groups them by age on the ScanCategory. The end is reported as type
 * 1002.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.ScanCategory;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫描类 - 文件搜索
 */
public class DirectoryScanner extends FileSearchTask<ScanCategory> {


    public DirectoryScanner(ScanCategory scanCategory, String[] filterSuffixes, String[] searchPaths) {
        super(scanCategory, filterSuffixes, searchPaths);
        this.scanType = 1002;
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
            // Once collectFiles has a non-null list it returns that same list, so reassigning
            // keeps one list across all paths.
            List<JunkItem> junkItems = new ArrayList<>(); // 存放垃圾的文件列表
            
            // 遍历搜索路径
            for (String path : searchPaths) {
                // An exception on one path is printed and the loop continues, and earlier matches
                // stay in the list.
                try {
                    // 从指定路径收集文件
                    junkItems = collectFiles(target, new File(sdCardPath + path), junkItems, filterSuffixes);
                } catch (Throwable th) {
                    th.printStackTrace(); // 打印异常信息
                }
            }
            // 按照年龄分类
            classifyByAge(junkItems, target);
        }
    }
}
