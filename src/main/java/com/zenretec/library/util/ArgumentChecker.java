/*
 * Null-argument check for varargs; a null array itself, as in hasNull((Object[]) null), also
 * counts as null.
 */
package com.zenretec.library.util;

public class ArgumentChecker {

    /** True when any argument is null. */
    public static boolean hasNull(Object... args) {
        if (args == null) {
            return true;
        }
        for (Object arg : args) {
            if (arg == null) {
                return true;
            }
        }
        return false;
    }
}
