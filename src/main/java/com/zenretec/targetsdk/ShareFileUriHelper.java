/*
 * Turns a File or path into a Uri for sharing. On Android 7.0 and later it uses FileProvider with
 * the package name plus SHARE_FILE_SUFFIX as authority; earlier versions get a plain file Uri.
 */
package com.zenretec.targetsdk;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ShareFileUriHelper {
    /**
     * The authority built from this must match the FileProvider declared in the manifest, or
     * getUriForFile throws.
     */
    public static final String SHARE_FILE_SUFFIX = ".share_file";


    public static Uri getShareUri(Context context, File file) {
        Uri uri = null;
        if (context == null || file == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, getFileProviderAuthority(context), file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * A null path makes the File constructor throw. FileProvider throws for files outside its
     * configured paths. Both are caught here and give null, whereas getShareUri itself does not
     * catch.
     */
    public static Uri getShareUriFromPath(Context context, String path) {
        try {
            return getShareUri(context, new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * For example, package com.example.app gives the authority com.example.app.share_file.
     */
    private static String getFileProviderAuthority(Context context) {
        if(context != null){
            return context.getPackageName() + SHARE_FILE_SUFFIX;
        } else {
            return "";
        }
    }
}
