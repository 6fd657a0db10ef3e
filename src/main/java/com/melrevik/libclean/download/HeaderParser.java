package com.melrevik.libclean.download;

import com.melrevik.libclean.download.exception.StopRequestException;

import java.net.URLConnection;
import java.util.Locale;

/**
 * Reads the response headers of a download.
 */
public class HeaderParser {

    /**
     * Once the length is known, the target volume must hold it (198 otherwise).
     */
    public static void processHeaders(DownloadInfo info, ProgressTracker tracker) throws StopRequestException {
        if (info != null && info.contentLength > 0) {
            ProgressTracker.checkSpace(info.filePath, info.contentLength);
        }
    }

    /**
     * "Text/HTML; charset=utf-8" gives "text/html". Null stays null.
     */
    public static String normalizeMimeType(String contentType) {
        if (contentType == null) {
            return null;
        }
        int semicolon = contentType.indexOf(';');
        if (semicolon >= 0) {
            contentType = contentType.substring(0, semicolon);
        }
        return contentType.trim().toLowerCase(Locale.US);
    }

    public static long getHeaderFieldLong(URLConnection conn, String name, long def) {
        try {
            String value = conn.getHeaderField(name);
            return value == null ? def : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
