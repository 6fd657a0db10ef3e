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
    /**
     * This hides the inherited appName, which defaults to an empty string. This one starts null,
     * and the field read depends on the reference type.
     */
    public String appName;


}
