/*
 * Kinds of trust-list entry; add new kinds only after REMAIN.
 */
package com.melrevik.libclean;

/**
 * 信任列表项目的类型。clean_filter.file_type 保存其 ordinal，顺序不可改变。
 */
public enum ITEMTYPE {
    TITLE,
    CACHE,
    APKFILE,
    REMAIN
}
