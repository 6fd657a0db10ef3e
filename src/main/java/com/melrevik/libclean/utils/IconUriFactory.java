package com.melrevik.libclean.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds the icon URIs that the lists show, e.g. "app://com.example" for an app's icon.
 */
public class IconUriFactory {
    public static Uri createUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        try {
            return Uri.parse(uri);
        } catch (Exception e) {
            return null;
        }
    }
}
