/*
 * Supplies the shared file walk for the SD-card scanners. collectFiles descends a path and hands
 * each regular file to addFileIfMatch. That method keeps non-empty files whose names pass
 * matchesSuffix and whose lowercased path does not contain the target's exclude path. Each kept
 * file becomes a JunkItem in the caller's list, is added to the target's size and selected size,
 * and triggers a listener update.
 */
package com.melrevik.libclean.tencent.scan;

import android.text.TextUtils;

import com.melrevik.libclean.tencent.model.ContentItem;
import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件清理专用基类
 */
public abstract class FileSearchTask<T extends ContentItem> extends BaseScanTask<T> {

    public FileSearchTask(T target, String[] filterSuffixes, String[] searchPaths) {
        super(target, filterSuffixes, searchPaths);
    }

    /**
     * The list is filled in place and also returned, so callers may reassign or ignore the result.
     * A null list is replaced at the top call.
     */
    protected List<JunkItem> collectFiles(ContentItem target, File file, List<JunkItem> junkItems, String[] filterSuffixes) {
        if (file == null || !file.exists()) { // 检查输入文件是否有效，包括文件是否存在
            return junkItems;
        }

        if (junkItems == null) {
            junkItems = new ArrayList<>(); // 如果junkItems为null，初始化它
        }

        if (file.isFile()) {
            // 如果是文件，尝试添加到垃圾列表中
            addFileIfMatch(target, file, junkItems, filterSuffixes);
        } else {
            // 检查文件层级是否超过15层
            if (!FileUtils.isDeeperThan(file, 15)) {
                // Directories flagged by FileUtils.isDeeperThan(file, 15) are skipped whole, and a
                // null listing adds nothing.
                File[] files = file.listFiles(); // 获取目录下的所有文件和子目录
                if (files != null) {
                    for (File f : files) {
                        // 递归处理每个子目录
                        collectFiles(target, f, junkItems, filterSuffixes);
                    }
                }
            }
        }

        return junkItems; // 返回累积的文件列表
    }

    /**
     * 根据文件后缀名和大小，将符合条件的文件添加到清理列表
     */
    protected void addFileIfMatch(ContentItem target, File file, List<JunkItem> junkItems, String[] filterSuffixes) {
        // A null list is skipped silently, which is why collectFiles creates one before recursing.
        if (target == null || file == null || junkItems == null) {
            return;
        }

        long length = file.length();
        // Zero-length files are never listed, whatever their suffix. The exclude check lowers only
        // the path, so the exclude path must be lower case.
        if (length > 0 && matchesSuffix(file.getName(), filterSuffixes)) {
            String excludePath = target.getExcludePath();
            String absolutePath = file.getAbsolutePath();
            // 跳过排除路径下的文件
            if (TextUtils.isEmpty(excludePath) || !absolutePath.toLowerCase().contains(excludePath)) {
                junkItems.add(new JunkItem(absolutePath, file.lastModified(), length));
                long totalSize = target.getSize() + length;
                target.setSize(totalSize);
                // Selected size follows the running total, so each new file counts as selected.
                target.setSelectedSize(target.getSize());
                if (processListener != null) {
                    processListener.update();
                }

            }
        }


    }


}
