package com.zenretec.library.util.reflect;

import java.lang.reflect.Field;

/**
 * Reads a field by name through reflection, searching the class and its superclasses.
 */
public class FieldAccessor {

    /** forceAccess opens non-public fields. */
    public static Object readField(Object target, String name, boolean forceAccess) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                if (forceAccess) {
                    field.setAccessible(true);
                }
                return field.get(target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(target.getClass().getName() + "." + name);
    }
}
