/*
 * Tab description holding a title and a position index, plus a factory for the tab's Fragment.
 */
package com.cytaro;

import android.support.v4.app.Fragment;

/**
 * 选项卡对象
 */
public abstract class TabItem {
    private int index;
    private String title;

    /**
     * Package-private, so TabList.add assigns the position rather than callers outside the
     * package.
     */
    void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * 创建该选项卡对应的Fragment
     */
    public abstract Fragment createFragment();
}
