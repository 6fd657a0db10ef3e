package com.cytaro;

import android.net.Uri;

/**
 * One tool card on the clean-over pages. type: 1 notification, 2 WeChat, 3 APK, 4 video, 5 junk,
 * 6 pictures, 7 CPU, 8 power, 9 QQ (CleanItemFactory).
 */
public class CleanItem {
    public int type;
    public String title;
    public String summary;
    public String actionText;
    public Uri bigIcon;
    public Uri smallIcon;
    public Uri iconUri;
    public boolean completed;
    public boolean enabled;
    public String content;
    public String buttonText;
}
