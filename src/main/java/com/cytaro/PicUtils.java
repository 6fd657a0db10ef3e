/*
 * Classifies picture files and supplies picture scan settings. It decides by path whether a
 * location is scanned, types a file by its extension or by its first bytes, and stores or returns
 * comma-separated scan directories. getImageTypeByFileSignature calls getExtensionBySignature,
 * which matches the hex from readFileHeaderHex against FILE_SIGNATURES. Path lists are kept in
 * default preferences through SpUtils and fall back to built-in defaults when unset.
 */
package com.cytaro;

import android.text.TextUtils;

import com.melrevik.libclean.utils.SpUtils;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class PicUtils {
    public static final int    TYPE_GIF   = 1;
    public static final int    TYPE_IMAGE = 2;
    public static final int    TYPE_OTHER = 3;
    private static final String KEY_WX_PIC_SCAN_PATHS = "key_wx_pic_scan_paths";
    private static final String KEY_SCREEN_SHOTS_SCAN_PATHS = "key_screen_shots_scan_paths";
    /**
     * Keys are upper-case hex prefixes of a file's first bytes, as bytesToHex writes them. No key
     * is a prefix of another, so at most one entry matches a given header.
     */
    public static final HashMap<String, String> FILE_SIGNATURES = new HashMap<>();

    static {
        FILE_SIGNATURES.put("FFD8FF", "jpg");
        FILE_SIGNATURES.put("89504E47", "png");
        FILE_SIGNATURES.put("47494638", "gif");
        FILE_SIGNATURES.put("49492A00", "tif");
        FILE_SIGNATURES.put("424D", "bmp");
        FILE_SIGNATURES.put("52494646", "webp");
    }

    /**
     * 路径为空或命中内置的目录关键字时返回 true
     */
    public static boolean isPathScannable(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        String pathLowerCase = path.toLowerCase();
        // Keyword checks use the lower-cased path and ignore case. The startsWith prefixes compare
        // against the original path and are case-sensitive.
        if (pathLowerCase.contains("tencent")
                || pathLowerCase.contains("dcim")
                || path.startsWith("/storage/emulated/0/moxiu/picture")
                || path.startsWith("/storage/emulated/0/下载/i主题/静态壁纸")
                || path.startsWith("/storage/emulated/0/MIUI")
                || path.startsWith("/storage/emulated/0/Download/i Theme")
                || path.startsWith("/storage/emulated/0/Pictures")
                || path.startsWith("/storage/emulated/0/ColorOS/ThemeStore")
                || path.startsWith("/storage/emulated/0/QQSecureDownload")
                || pathLowerCase.contains("screenshots")
                || pathLowerCase.contains("camera")
                || pathLowerCase.contains("截屏")
                || pathLowerCase.contains("相机")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据路径中的文件扩展名判断文件类型
     */
    public static int getFileTypeByExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return TYPE_OTHER;
        }
        String pathLowCase = path.toLowerCase();
        // Matching ignores case: "A.JPG" becomes "a.jpg" and gives TYPE_IMAGE, "x.GIF" gives
        // TYPE_GIF, and a name with no listed suffix gives TYPE_OTHER.
        if (!pathLowCase.endsWith(".gif")) {
            if (pathLowCase.endsWith(".png") || pathLowCase.endsWith(".jpg") || pathLowCase.endsWith(".jpeg") || pathLowCase.endsWith(".svg") || pathLowCase.endsWith(".psd") || pathLowCase.endsWith(".raw") || pathLowCase.endsWith(".webp") || pathLowCase.endsWith(".bmp") || pathLowCase.endsWith(".tiff") || pathLowCase.endsWith(".tga") || pathLowCase.endsWith(".wmf")) {
                return TYPE_IMAGE;
            }
            return TYPE_OTHER;
        }
        return TYPE_GIF;
    }

    /**
     * 获取微信图片扫描路径
     */
    public static String[] getWechatPicScanPaths() {
        String paths = SpUtils.getDefaultPref(KEY_WX_PIC_SCAN_PATHS, "");
        if (TextUtils.isEmpty(paths)) {
            paths = "/pictures/weixin";
        }
        // split drops trailing empty entries, so "a,b," yields two paths; the default yields one.
        return paths.split(",");
    }

    /**
     * 获取截屏扫描路径
     */
    public static String[] getScreenshotScanPaths() {
        String paths = SpUtils.getDefaultPref(KEY_SCREEN_SHOTS_SCAN_PATHS, "");
        if (TextUtils.isEmpty(paths)) {
            // The default splits into four paths.
            paths = "/screenshot,/dcim/screenshots,/pictures/screenshots,/截屏";
        }
        return paths.split(",");
    }

    /**
     * 判断是否没有文件名后缀
     */
    public static boolean hasNoExtension(String name) {
        // Any dot counts, so ".nomedia" and "a.b.c" both have an extension.
        return TextUtils.isEmpty(name) || name.indexOf(".") == -1;
    }

    /**
     * 通过文件头硬编码判断文件类型
     */
    public static int getImageTypeByFileSignature(String filePath) {
        String extension = getExtensionBySignature(filePath);
        if ("gif".equals(extension)) {
            return TYPE_GIF;
        }
        // Any result other than gif and these five extensions, including a failed read, maps to
        // TYPE_OTHER.
        if (!"jpg".equals(extension) && !"png".equals(extension) && !"tif".equals(extension) && !"bmp".equals(extension) && !"webp".equals(extension)) {
            return TYPE_OTHER;
        }
        return TYPE_IMAGE;
    }

    /**
     * 判断文件的后缀（根据文件头判断）
     */
    public static String getExtensionBySignature(String filePath) {
        String bytesToHex = readFileHeaderHex(filePath);
        String str = "";
        for (Map.Entry<String, String> entry : FILE_SIGNATURES.entrySet()) {
            // Besides its leading key, the webp entry needs a second match at hex position 16,
            // which is the ninth byte of the header.
            if (bytesToHex.startsWith(entry.getKey())
                    && (!"webp".equals(entry.getValue()) || bytesToHex.startsWith("57454250", 16))) {
                str = entry.getValue();
            }
        }
        return str;
    }

    /**
     * 读取文件的头20个字节并转为十六进制字符串，失败时返回空字符串
     */
    public static String readFileHeaderHex(String filePath) {
        // Reads up to 20 bytes, so the hex string has 40 characters. If the file is shorter than
        // 20 bytes, the rest of the buffer stays zero and appears as "00" pairs. Any error, such
        // as a missing file, is swallowed, so no signature matches.
        FileInputStream fileInputStream = null;
        String str = "";
        try {
            fileInputStream = new FileInputStream(filePath);
            byte[] bArr = new byte[20];
            fileInputStream.read(bArr, 0, bArr.length);
            str = bytesToHex(bArr);
        } catch (Throwable th) {
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Throwable th2) {
                }
            }
        }
        return str;
    }

    /**
     * 字节数组转为十六进制字符串
     */
    private static String bytesToHex(byte[] bArr) {
        StringBuilder stringBuilder = new StringBuilder();
        if (bArr == null || bArr.length <= 0) {
            return null;
        }
        for (byte b : bArr) {
            // Masking with 255 avoids sign extension: byte -1 gives "FF" rather than "FFFFFFFF",
            // and 0x0A gives "A", which is padded to "0A".
            String toUpperCase = Integer.toHexString(b & 255).toUpperCase();
            if (toUpperCase.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(toUpperCase);
        }
        return stringBuilder.toString();
    }

    /**
     * An empty value is ignored, so neither setter can reset a list back to its default.
     */
    public static void setWechatPicScanPaths(String paths) {
        if (!TextUtils.isEmpty(paths)) {
            SpUtils.commitDefaultPref(KEY_WX_PIC_SCAN_PATHS, (Object) paths);
        }
    }

    public static void setScreenshotScanPaths(String paths) {
        if (!TextUtils.isEmpty(paths)) {
            SpUtils.commitDefaultPref(KEY_SCREEN_SHOTS_SCAN_PATHS, (Object) paths);
        }
    }
}
