/*
 * Residual junk entry: owning package name and id, plus absolute paths of leftover files.
 */
package com.melrevik.libclean.mode;

import java.util.List;

/**
 *  垃圾子节点（残留文件）
 *
 */
public class JunkChildResidual extends JunkChild{
    public String packageName;
    //文件的绝对路径
    public List<String> paths;
    public Integer packageId;// 应用程序id
}
