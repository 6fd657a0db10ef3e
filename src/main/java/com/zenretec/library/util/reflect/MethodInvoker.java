/*
 * Finds a method by name and by the runtime types of the arguments, walking from the target's
 * class up through its superclasses, and invokes the first match after making it accessible.
 */
package com.zenretec.library.util.reflect;

import java.lang.reflect.Method;

/**
 * Calls a method by name through reflection, including non-public and inherited ones. A Class
 * target calls a static method of that class.
 */
public class MethodInvoker {

    public static Object invoke(Object target, String name, Object... args) throws Exception {
        // A Class target means a static call: that class itself is searched, and invoke receives a
        // null receiver.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Object receiver = target instanceof Class ? null : target;
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // The first declared method whose name and parameter count match and whose
                // non-null arguments fit is chosen; among overloads that all fit, the choice
                // follows getDeclaredMethods order, which the platform does not specify.
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return method.invoke(receiver, args);
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        // A null varargs array counts as zero arguments, and a null argument fits any parameter
        // type.
        int count = args == null ? 0 : args.length;
        if (types.length != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps a primitive to its wrapper so that isInstance can test boxed arguments, e.g. an Integer
     * argument against an int parameter; char is the case left for the last line.
     */
    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
