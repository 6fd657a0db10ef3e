/*
 * Emptiness checks in which null counts as empty, for collections, maps and varargs arrays, plus a
 * plain null test; isNullOrEmpty is an alias of the collection check.
 */
package com.zenretec.util;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object... array) {
        return array == null || array.length == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isNull(Object object) {
        return object == null;
    }
}
