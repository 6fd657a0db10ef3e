package com.cytaro;

/**
 * Plain data holder for one clean entry; every field is public and defaults to zero, false or
 * null.
 */
public class CleanItem2 {

	public String path; //目录
	public String pkgName; //应用包名
	public String title; //应用名
	public String iconUrl;
	public boolean checked; //是否选中
	public int count; //类别里文件数量
	public long size; //本地业务用，记录文件大小
	public boolean expanded;	//类别是否展开，true 展开
	public boolean selectable;
	public boolean cleanable; //本地业务用
	public int type; //本地业务用，类别标记
	public long time; //本地业务用，类别时间

	public CleanItem2() {
		
	}
}
