/*
 * Holds the pictures found for one picture category as the ListDataMode lists inherited from
 * ScanCategory, and reads them back for display. The scanner raises picCount as it adds items,
 * while countPics counts what the lists hold at call time. getPreviewPaths takes the first four
 * paths for thumbnails, and collectPicsAndIndexOf flattens every list into one caller-supplied
 * list and locates a path in it. The group never reports itself empty.
 */
package com.melrevik.libclean.pic.scan;

import android.text.TextUtils;

import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.ScanCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片扫描组
 */
public class PicScanGroup extends ScanCategory {
    /**
     * Raised by PathsPicScanner each time it adds a picture and never lowered in this class, so it
     * need not match countPics once the lists change.
     */
    public int picCount;

    public PicScanGroup(String name, int classID) {
        super(name, 0L, classID, "", "");
        picCount = 0;
        scanFinished = false;
    }

    public int countPics() {
        if (modes == null) {
            return 0;
        }
        int count = 0;
        // Works on a copy of modes, so the loop does not walk the live list itself.
        ArrayList<ListDataMode> tmp = new ArrayList<>(modes);
        if (tmp.size() > 0) {
            for (ListDataMode c : tmp) {
                if (c != null && c.getFiles() != null) {
                    count += c.getFiles().size();
                }
            }
        }
        return count;
    }

    /**
     * 获取扫描到的图片数量
     */
    public int getPicCount() {
        return picCount;
    }

    /**
     * A picture group keeps its row after the scan even with no pictures: the row tells that none
     * were found (or that the group was cleaned).
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isSimilarGroup() {
        return false;
    }

    /**
     * 返回组内前4张图片
     */
    public String[] getPreviewPaths() {
        // Slots with no picture stay null: a group holding two usable paths returns [p1, p2, null,
        // null].
        String[] paths = new String[4];
        if (modes == null) {
            return paths;
        }
        ArrayList<ListDataMode> modes_temp = new ArrayList<ListDataMode>(modes);
        if (modes_temp.size() > 0) {
            int count = 0;
            for (ListDataMode c : modes_temp) {
                // count > 3 means all four slots are filled, so the method returns without reading
                // further lists.
                if (count > 3) {
                    return paths;
                }
                if (c == null) {
                    continue;
                }
                List<JunkItem> items = c.getFiles();
                if (items == null || items.size() == 0) {
                    continue;
                }
                for (JunkItem g : items) {
                    if (count > 3) {
                        return paths;
                    }
                    if (g == null || TextUtils.isEmpty(g.path)) {
                        continue;
                    }
                    paths[count] = g.path;
                    count++;
                }
            }
        }
        return paths;
    }

    /**
     * 会清空传进来的List，然后把组内所有扫描到的图片生成JunkItem对象加到该List里面。
     * 同时判断是否包含查找项，如果包含，给找到的返回，否则返回-1
     */
    public int collectPicsAndIndexOf(String path, List<JunkItem> pics) {
        if (pics == null) {
            return -1;
        }
        // The caller's list is emptied first, so afterwards it holds exactly this group's usable
        // pictures in list order.
        pics.clear();
        int findIndex = -1;
        // index starts at -1 and is raised after each add, so it equals the position of the item
        // just added; e.g. files [a, null, b] searched for b give pics [a, b] and return 1.
        int index = -1;
        for (ListDataMode m : modes) {
            if (m == null || m.getFiles() == null || m.getFiles().size() <= 0) {
                continue;
            }
            for (JunkItem item : m.getFiles()) {
                if (item == null || TextUtils.isEmpty(item.path)) {
                    continue;
                }
                pics.add(item);
                index++;
                // The search does not stop at a match: if the path occurs twice, the later
                // position is returned.
                if (item.path.equals(path)) {
                    findIndex = index;
                }
            }
        }
        return findIndex;
    }
}
