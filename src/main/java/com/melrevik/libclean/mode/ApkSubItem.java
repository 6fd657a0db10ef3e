package com.melrevik.libclean.mode;

/**
 * 安装包管理中的一项
 */
public class ApkSubItem {
    public ApkData mApkData;
    public boolean isChecked;
    /**
     * 0 delete group, 1 reserve group.
     */
    public int mGroupType;
    /**
     * 0 installable, 1 launchable, 2 delete only.
     */
    public int mItemType;
    public boolean isPinched;
    public boolean isDividerVisible = true;
}
