/*
 * Variant of PicScanGroup whose pictures live in a list of SimilarPicBO groups instead of the
 * inherited mode lists. Counting, previews and flattening are redone over each group's
 * same-picture list, in the order the groups were added through addSimilarGroup. isSimilarGroup
 * returns true for this kind, whereas the parent returns false.
 */
package com.melrevik.libclean.pic.scan;

import android.text.TextUtils;

import com.melrevik.libclean.pic.similar.SimilarPicBO;
import com.melrevik.libclean.pic.similar.SimilarPicItem;
import com.melrevik.libclean.tencent.model.JunkItem;

import java.util.ArrayList;
import java.util.List;

public class SimilarPicScanGroup extends PicScanGroup {
    /**
     * Created in the constructor; getSimilarPics hands out this same list, so changes made through
     * it show up in every count, preview and flattening.
     */
    protected List<SimilarPicBO> similarPics;

    public SimilarPicScanGroup(String name, int classID) {
        super(name, classID);
        similarPics = new ArrayList<SimilarPicBO>();
    }

    /**
     * Appends without checking for null or repeats; null entries are skipped by the loops below.
     */
    public void addSimilarGroup(SimilarPicBO similar) {
        similarPics.add(similar);
    }

    public List<SimilarPicBO> getSimilarPics() {
        return similarPics;
    }

    @Override
    public boolean isSimilarGroup() {
        return true;
    }

    @Override
    public int countPics() {
        if (similarPics == null) {
            return 0;
        }
        int count = 0;
        // Counts over a copy of the list, adding each group's getSamePicsSize only when its
        // getSamePics list is non-null.
        ArrayList<SimilarPicBO> tmp = new ArrayList<>(similarPics);
        if (tmp.size() > 0) {
            for (SimilarPicBO c : tmp) {
                if (c != null && c.getSamePics() != null) {
                    count += c.getSamePicsSize();
                }
            }
        }
        return count;
    }

    /**
     * 获取扫描到的图片数量
     */
    @Override
    public int getPicCount() {
        // Returns the inherited picCount, not a count over similarPics; countPics gives the number
        // the groups hold now.
        return super.getPicCount();
    }

    /**
     * 返回组内前4张图片
     */
    @Override
    public String[] getPreviewPaths() {
        // Same four-slot scheme as the parent: unused slots stay null, and paths are taken group
        // by group in list order.
        String[] paths = new String[4];
        if (similarPics == null) {
            return paths;
        }
        ArrayList<SimilarPicBO> modes_temp = new ArrayList<SimilarPicBO>(similarPics);
        if (modes_temp.size() > 0) {
            int count = 0;
            for (SimilarPicBO c : modes_temp) {
                if (count > 3) {
                    return paths;
                }
                if (c == null) {
                    continue;
                }
                List<SimilarPicItem> items = c.getSamePics();
                if (items == null || items.size() == 0) {
                    continue;
                }
                for (SimilarPicItem g : items) {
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
    @Override
    public int collectPicsAndIndexOf(String path, List<JunkItem> pics) {
        if (pics == null) {
            return -1;
        }
        pics.clear();
        int findIndex = -1;
        int index = -1;
        for (SimilarPicBO m : similarPics) {
            if (m == null) {
                continue;
            }
            if (m.getSamePicsSize() <= 0) {
                continue;
            }
            // Each SimilarPicItem is read as a JunkItem here, so pics receives the groups' entries
            // flattened in order.
            for (JunkItem item : m.getSamePics()) {
                if (item == null || TextUtils.isEmpty(item.path)) {
                    continue;
                }
                pics.add(item);
                // As in the parent, index is the position just added: groups [x, y] and [z]
                // searched for z return 2.
                index++;
                if (item.path.equals(path)) {
                    findIndex = index;
                }
            }
        }
        return findIndex;
    }
}
