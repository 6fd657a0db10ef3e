/*
 * Video cache file record with path, size, modification time and a selection flag.
 */
package com.melrevik.libclean.mode;

/**
 * 视频缓存文件
 *
 */
public class VideoCache implements Comparable<VideoCache>{
    public boolean isSelected;
    public String path;

    public long size;
    public long lastModified;

    @Override
    public int compareTo(VideoCache c) {
        if (null == c){
            return 0;
        }

        if (this.lastModified > c.lastModified){
            return -1;
        }else if (this.lastModified < c.lastModified){
            return 1;
        }

        return 0;
    }
}
