/*
 * Describes one scanned file: path, byte size, cache size, modification time and selection, delete
 * and export flags. The three-argument constructor makes a plain unselected file whose cache size
 * equals its size, and clone builds a fresh item carrying the core fields.
 */
package com.melrevik.libclean.tencent.model;

/**
 * 同类型的垃圾的文件
 */
public class JunkItem implements Cloneable {


    public static final int KIND_FILE = 0;
    public static final int KIND_CACHE = 1;
    public static final int KIND_TEMP = 2;
    public  String path; // 文件路径
    public  long size; // 文件大小
    public  long cacheSize; // 缓存大小
    public  boolean readOnly; // 文件是否被只读
    public boolean hidden = false;
    private int kind; // 文件类型
    public  boolean selected; // 是否选中
    public long lastModified; // 文件修改时间
    public boolean isStaticImage;
    public boolean deleted; // 已在别处删除（如大图浏览），待从列表移除
    public boolean centerCrop; // 缩略图按中心裁剪显示
    private int state; // 导出状态：0 未导出，1 已导出，2 导出失败


    public JunkItem() {
        super();
    }

    /**
     * The whole file counts as its cache size, so totals summing either field agree.
     */
    public JunkItem(String path, long lastModified, long size) {
        this.path = path;
        this.lastModified = lastModified;
        this.size = size;
        this.cacheSize = size;
        this.kind = KIND_FILE;
        this.selected = false;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Only the fields copied below carry over; hidden, deleted, centerCrop and state start at
        // their defaults in the copy.
        super.clone();
        JunkItem item = new JunkItem();
        item.path = this.path;
        item.size = this.size;
        item.cacheSize = this.cacheSize;
        item.readOnly = this.readOnly;
        item.kind = this.kind;
        item.selected = this.selected;
        item.lastModified = this.lastModified;
        item.isStaticImage = this.isStaticImage;

        return item;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
