package com.melrevik.libclean.tencent.model;

/**
 * 同类型的垃圾的文件
 */
public class JunkItem implements Cloneable {


    /**
     * Values for kind; both constructors leave kind at KIND_FILE.
     */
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


    public JunkItem() {
        super();
    }

    public JunkItem(String path, long size, long cacheSize) {
        this.path = path;
        this.size = size;
        this.cacheSize = cacheSize;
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
        // The result is discarded. The copy is built field by field as a new JunkItem, so it is
        // always of exactly this class.
        super.clone();
        JunkItem item = new JunkItem();
        item.path = this.path;
        item.size = this.size;
        item.cacheSize = this.cacheSize;
        item.readOnly = this.readOnly;
        item.kind = this.kind;
        item.selected = this.selected;

        return item;
    }
}
