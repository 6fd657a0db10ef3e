package com.zenretec.targetsdk;

/**
 * One entry permission group ("STORAGE" or "PHONESTATE") with its retention and settings texts.
 * Level 1 marks a required permission.
 */
public class PermissionInfo {
    public int level;
    public String name;
    public String retentionTitle;
    public String retentionSubTitle;
    public String retentionContent;
    public String settingTitle;
    public String settingSubTitle;
    public String settingContent;
    public String appNameHolder;

    public boolean isMustPermission() {
        return level == 1;
    }
}
