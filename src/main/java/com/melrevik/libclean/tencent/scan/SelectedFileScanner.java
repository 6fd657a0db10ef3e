/*
 * Walks no directories. It totals the JunkItems already in collectedFiles, adding each size to the
 * category and notifying the listener, then groups them by age. Its scanType of 7 makes
 * BaseScanTask.scan skip the end callback.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.ScanCategory;

/**
 * 扫描类 - 选中文件完成
 */
public class SelectedFileScanner extends CollectingScanTask<ScanCategory> {

    public SelectedFileScanner(ScanCategory scanCategory, String[] filterSuffixes, String[] targetDirs) {
        super(scanCategory, filterSuffixes, targetDirs);
        this.scanType = 7;
    }

    @Override
    protected void doScan(ScanCategory target, String[] filterSuffixes, String[] targetDirs) {
        if (target == null) {
            return;
        } else {
            // 检查是否已经收集了文件
            if (collectedFiles == null || collectedFiles.isEmpty()) {
                // Without a list from setCollectedFiles, the category is left untouched;
                // targetDirs and filterSuffixes are never read.
                return;
            } else {
                // 对于每个已经收集的文件
                for (JunkItem junkItem : collectedFiles) {
                    // 更新目标的总大小
                    target.setSize(target.getSize() + junkItem.size);
                    // 更新目标的选中大小
                    target.setSelectedSize(target.getSize());
                    if (processListener != null) {
                        // 调用处理监听器更新扫描的进度
                        processListener.update();
                    }
                }
                // 根据文件的年龄对文件进行分类
                classifyByAge(collectedFiles, target);
            }
        }
    }
}
