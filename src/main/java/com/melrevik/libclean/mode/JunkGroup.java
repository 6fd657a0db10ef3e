package com.melrevik.libclean.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * 垃圾分组（运行缓存、缓存垃圾、卸载残留、无用安装包、短视频垃圾）
 */
public class JunkGroup {
    private String name;
    private long size;
    private int select;
    private List<JunkChild> childrenItems;
    /**
     * Only the RAM group turns this off; the list hides the children of a group that cannot expand.
     */
    private boolean canExpand = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public List<JunkChild> getChildrenItems() {
        return childrenItems;
    }

    public void setChildrenItems(List<JunkChild> childrenItems) {
        this.childrenItems = childrenItems;
    }

    public boolean isCanExpand() {
        return canExpand;
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    /**
     * The copy holds its own children list (same child objects), so trimming the stored group's
     * list leaves the copy whole.
     */
    public JunkGroup copy() {
        JunkGroup group = new JunkGroup();
        group.name = name;
        group.size = size;
        group.select = select;
        group.canExpand = canExpand;
        group.childrenItems = childrenItems == null ? null : new ArrayList<JunkChild>(childrenItems);
        return group;
    }
}
