/*
 * Static null and non-null tests for a single object reference.
 */
package com.zenretec.library.util;

public class ObjectUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
