/*
 * Maps each file category of the browser to the external MediaStore table that holds it.
 */
package com.zenretec.ui.filebrowser;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * File categories of the file browser and the MediaStore table that holds each.
 */
public class FileCategoryHelper {

    public enum FileCategory {
        Music, Video, Picture, Other
    }

    /**
     * Other, and any category not listed, uses the general external Files table. A null category
     * throws when the switch runs.
     */
    public static Uri getContentUri(FileCategory category) {
        switch (category) {
            case Music:
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            case Video:
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            case Picture:
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            default:
                return MediaStore.Files.getContentUri("external");
        }
    }
}
