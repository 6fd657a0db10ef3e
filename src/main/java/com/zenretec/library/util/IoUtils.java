/*
 * Closes any number of resources in one call, so that a failing close neither throws nor stops the
 * rest.
 */
package com.zenretec.library.util;

import java.io.Closeable;

public class IoUtils {

    /** Closes each non-null stream, ignoring errors. */
    public static void closeQuietly(Closeable... closeables) {
        // Passing null as the whole array does nothing.
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
