/*
 * Base model for one row of scan content, holding display text, sizes, counts, selection,
 * expansion and position, with isEmpty left to subclasses. The STATE constants name an unselected,
 * partly selected or selected row and the CHECK_MODE constants single or multiple choice; the
 * setters store whatever int they are given without checking it.
 */
package com.melrevik.libclean.tencent.model;

public abstract class ContentItem {

    public static final int STATE_UNSELECTED = 0;
    public static final int STATE_PARTIAL = 1;
    public static final int STATE_SELECTED = 2;
    /**
     * Starts at 2 until setPriority changes it.
     */
    private int priority = 2;

    public static final int CHECK_MODE_SINGLE = 1;//选择模式，单选
    public static final int CHECK_MODE_MULTI = 2;//选择模式，多选
    /**
     * Starts at -1 until setGroup assigns one; checked starts true, so a new item is checked by
     * default.
     */
    private int group = -1;
    private boolean checked = true;

    private String name;
    private int type;
    private String path;
    private long size;
    private String extra;
    /**
     * Scanners compare this value with the requested modType in findFileList, so it also decides
     * which categories a file lookup searches.
     */
    private int state;
    private int count;
    private int iconRes;
    /**
     * Index of this item in its TencentContent, set by the list that shows it; -1 until then.
     */
    private int position = -1;

    /**
     * 此Item是否展开的标志
     */
    private boolean expanded;

    /**
     * 文件的修改时间
     */
    private long modifiedTime;
    private String label;
    private String subtitle;
    /**
     * Lower-case path part; files whose path contains it are left out of this item.
     */
    private String excludePath;
    /**
     * Not derived from size or any other field; setSelectedSize alone changes it.
     */
    private long selectedSize;
    public boolean scanFinished;


    /**
     * The type field stays 0 until setType is called; state, count and the remaining fields also
     * start at their defaults.
     */
    public ContentItem(String name, long size, int type, String path, String extra) {
        this.name = name;
        this.size = size;
        // Every caller passes the row's icon (a drawable id) here; the type is set apart.
        this.iconRes = type;
        this.path = path;
        this.extra = extra;
    }

    public abstract boolean isEmpty();

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * A null subtitle reads as an empty string, so callers can display it directly; getLabel has
     * no such fallback and may return null.
     */
    public String getSubtitle() {
        return subtitle == null ? "" : subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }


    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * 获取文件的修改时间
     */
    public long getModifiedTime() {
        return modifiedTime;
    }

    /**
     * 设置文件修改时间
     */
    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }


    /**
     * 设置描述文字
     */
    public void setLabel(String label) {
        this.label = label;
    }


    public String getLabel() {
        return label;
    }

    public String getExcludePath() {
        return excludePath;
    }

    public void setExcludePath(String excludePath) {
        this.excludePath = excludePath;
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    public void setSelectedSize(long selectedSize) {
        this.selectedSize = selectedSize;
    }

    public void setScanFinished(boolean scanFinished) {
        this.scanFinished = scanFinished;
    }

    /**
     * Overridable flag, false for every item unless a subclass answers otherwise.
     */
    public boolean isSimilarGroup() {
        return false;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
