package com.melrevik.libclean.pic.similar;

import com.melrevik.libclean.tencent.model.JunkItem;

/**
 * One picture of a set of look-alike pictures. The best one of a set is kept by default.
 */
public class SimilarPicItem extends JunkItem {
    private boolean theBest;

    public SimilarPicItem(String path, long lastModified, long size) {
        super(path, lastModified, size);
    }

    public boolean isTheBest() {
        return theBest;
    }

    public void setTheBest(boolean theBest) {
        this.theBest = theBest;
    }
}
