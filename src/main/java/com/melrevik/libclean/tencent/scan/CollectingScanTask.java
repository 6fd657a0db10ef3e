/*
 * Adds recursive collection with a side channel for excluded files. gatherFiles walks a tree, adds
 * non-empty files with matching suffixes to the given list, and adds their lengths to the target's
 * size. It diverts files whose lowercased path contains the target's exclude path. When the filter
 * equals WeChatConstants.PIC_SUFFIX and setCollectedFiles supplied a list, diverted files are
 * recorded there, where SelectedFileScanner reads them.
 */
package com.melrevik.libclean.tencent.scan;

import android.text.TextUtils;

import com.melrevik.libclean.tencent.model.ContentItem;
import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.wechat.other.WeChatConstants;
import com.melrevik.libclean.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 微信清理专用基类
 */
public abstract class CollectingScanTask<T extends ContentItem> extends BaseScanTask<T> {

    /**
     * While this is null, excluded files are simply dropped.
     */
    public List<JunkItem> collectedFiles = null;


    public CollectingScanTask(T target, String[] filterSuffixes, String[] searchPaths) {
        super(target, filterSuffixes, searchPaths);
    }

    /**
     * 设置预收集的文件列表(用于SelectedFileScanner)
     */
    public void setCollectedFiles(List<JunkItem> files) {
        this.collectedFiles = files;
    }

    /**
     * 递归收集匹配的文件；位于排除路径下的图片另行记录到预收集列表
     */
    protected List<JunkItem> gatherFiles(ContentItem target, File file, List<JunkItem> junkItems, String[] filterSuffixes) {
        // Without a target there is no exclude path or size to update, so the list comes back
        // untouched.
        if (target == null) {
            return junkItems;
        }
        if (file == null || !file.exists()) {
            return junkItems;
        }

        // Only the outermost call can see null, because recursive calls pass down the list created
        // here.
        if (junkItems == null) {
            junkItems = new ArrayList<>();
        }

        if (file.isFile()) {
            long length = file.length();
            if (length > 0 && matchesSuffix(file.getName(), filterSuffixes)) {
                String excludePath = target.getExcludePath();
                String absolutePath = file.getAbsolutePath();
                // The path is lowered before the check, so the exclude path must be lower case to
                // match.
                if (!TextUtils.isEmpty(excludePath) && absolutePath.toLowerCase().contains(excludePath)) {
                    // Arrays.equals compares contents, so any array with the same suffixes in the
                    // same order enables the side list.
                    if (collectedFiles != null && Arrays.equals(filterSuffixes, WeChatConstants.PIC_SUFFIX)) {
                        collectedFiles.add(new JunkItem(absolutePath, file.lastModified(), length));
                    }
                    return junkItems;
                }
                junkItems.add(new JunkItem(absolutePath, file.lastModified(), length));
                target.setSize(target.getSize() + length);
                // Selected size tracks total size, so every collected file counts as selected.
                target.setSelectedSize(target.getSize());
                if (processListener != null) {
                    processListener.update();
                }
            }
        } else if (!FileUtils.isDeeperThan(file, 15)) {
            // Reached only for directories within the FileUtils.isDeeperThan limit of 15.
            // Recursive results are ignored because the calls fill the same list.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    gatherFiles(target, f, junkItems, filterSuffixes);
                }
            }
        }

        return junkItems;
    }
}
