/*
 * Scans one level deep only. For each search path under CommonConstants.SDCard, scanDirectory
 * passes the regular files sitting directly in that directory to FileSearchTask.addFileIfMatch.
 * The matches are then grouped by age on the ScanCategory, and the end is reported as type 1005.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.ContentItem;
import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.ScanCategory;
import com.melrevik.libclean.utils.CommonConstants;
import com.melrevik.libclean.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫描缓存文件清理类
 */
public class CacheFileScanner extends FileSearchTask<ScanCategory> {


    public CacheFileScanner(ScanCategory scanCategory, String[] filterSuffixes, String[] searchPaths) {
        super(scanCategory, filterSuffixes, searchPaths);
        this.scanType = 1005;
    }

    @Override
    protected void doScan(ScanCategory target, String[] filterSuffixes, String[] searchPaths) {
        // 如果扫描目标为空或没有搜索路径，则直接返回
        if (target == null || searchPaths == null || searchPaths.length == 0) {
            return;
        }

        // 如果SD卡已挂载
        if (isSdCardMounted()) {
            String sdCardPath = CommonConstants.SDCard; // 获取SD卡路径
            List<JunkItem> files = new ArrayList<>(); // 创建一个空的文件列表

            // 遍历搜索路径
            for (String path : searchPaths) {
                // A failing path is printed and skipped, and files from earlier paths are kept.
                try {
                    // 收集目录下直接包含的匹配文件
                    scanDirectory(target, new File(sdCardPath + path), files, filterSuffixes);
                } catch (Throwable e) {
                    e.printStackTrace(); // 打印异常信息
                }
            }

            // 按时间将文件分类
            classifyByAge(files, target);
        }
    }


    /**
     * Subdirectories are not descended, so a matching file one level down is not counted. The list
     * is filled in place.
     */
    private void scanDirectory(ContentItem contentItem, File directory, List<JunkItem> junkItems, String[] filterSuffixes) {
        // 检查目录是否有效且存在
        if (directory == null || !directory.exists()) {
            return;
        }

        // 检查目录深度是否超过15层
        if (FileUtils.isDeeperThan(directory, 15)) {
            return;
        }

        // 遍历目录下的所有文件和子目录
        File[] files = directory.listFiles();
        // listFiles gives null when the path is not a listable directory, such as a plain file, so
        // such a path adds nothing.
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    // 如果是文件，尝试添加到垃圾列表中
                    addFileIfMatch(contentItem, file, junkItems, filterSuffixes);
                }
            }
        }
    }
}
