/*
 * Mutable share settings holding text, an image Uri or a file path, and a mode that defaults to
 * TYPE_IMAGE. Sharing is enabled by default.
 */
package com.cytaro;

import android.net.Uri;

public class ShareOptions {
    public static final int TYPE_IMAGE = 0x00001;
    public static final int TYPE_FILE = 0x00002;
    public String title;
    public String content;
    public Uri imageUri;
    public String filePath;
    public boolean checked;
    public int mode = TYPE_IMAGE;
    public boolean enabled = true;
}
