package com.zenretec.ui.dumpclean.tencent.qq;

/**
 * File-type suffixes (lower case, with the dot) used to pick the icon of a received QQ/WeChat file.
 */
public class QQConstants {
    public static final String[] WINDOWS_DOC = {".doc", ".docx", ".dot", ".dotx", ".rtf"};
    public static final String[] WINDOWS_SHEET = {".xls", ".xlsx", ".xlt", ".xltx", ".et"};
    public static final String[] WINDOWS_PPT = {".ppt", ".pptx", ".pps", ".ppsx", ".dps"};
    public static final String[] PIC_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    public static final String[] MUSIC_SUFFIXES = {".mp3", ".wav", ".wma", ".aac", ".amr", ".m4a", ".flac", ".ogg"};
    public static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".avi", ".mkv", ".mov", ".rmvb", ".rm", ".flv", ".wmv"};
    public static final String[] ARCHIVE_SUFFIXES = {".zip", ".rar", ".7z", ".tar", ".gz"};
}
