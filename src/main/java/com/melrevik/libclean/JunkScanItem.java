package com.melrevik.libclean;

import java.util.ArrayList;

/**
 * 扫描到的任务
 */
public class JunkScanItem {

    /**
     * 扫描到的项目名称
     */
    public String name;
    /**
     * 扫描到的文件路径
     */
    public ArrayList<String> paths;
    /**
     * 扫描到的文件总大小
     */
    public long size;
    /**
     * 扫描到的内容个数
     */
    public int count;
    /**
     * 扫描项目的类型
     * {@link ITEMTYPE}
     */
    public ITEMTYPE itemType;
}
