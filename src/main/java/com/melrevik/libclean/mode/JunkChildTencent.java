/*
 * Cache entry that additionally holds JunkItem records in filePaths, besides the inherited path
 * list.
 */
package com.melrevik.libclean.mode;

import com.melrevik.libclean.tencent.model.JunkItem;

import java.util.List;

/**
 *  垃圾子节点（腾讯文件）
 *
 */
@SuppressWarnings("WeakerAccess")
public class JunkChildTencent extends JunkChildCacheOfChild{

    public List<JunkItem> filePaths;


}
