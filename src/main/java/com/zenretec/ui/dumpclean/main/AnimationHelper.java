package com.zenretec.ui.dumpclean.main;

import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.zenretec.util.StorageUtils;

import java.io.File;
import java.util.List;

/**
 * Helpers shared by the clean screens: measuring a view before a height animation, highlighted
 * result text, file sizes and deletes.
 */
public class AnimationHelper {

    /**
     * Measures the view for the height its layout asks for: a fixed layout height stays, and
     * wrap_content is measured with an UNSPECIFIED spec, whatever its current bounds.
     */
    public static void measureView(View view) {
        if (view == null) {
            return;
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        view.measure(spec, params != null && params.height >= 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY) : spec);
    }

    /**
     * The text may carry HTML markup (e.g. a coloured size).
     */
    public static CharSequence buildHighlightText(String text) {
        if (text == null) {
            return "";
        }
        return Html.fromHtml(text);
    }

    /**
     * Length of a file, or the summed length of all files under a directory.
     */
    public static long getTotalSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        return file.isFile() ? file.length() : StorageUtils.getFolderSize(file);
    }

    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static void deletePaths(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            if (path != null) {
                StorageUtils.deleteFile(new File(path));
            }
        }
    }
}
