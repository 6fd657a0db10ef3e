// Stand-in (stubs/) for the maker's upgrade SDK, written from the app's calls.
package com.upgrade2345.commonlib.fastjson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's bundled JSON library parser (obfuscated name): converts parsed JSON
 * values (maps, collections, numbers, strings, booleans) into the Java types asked for.
 */
public class O0000o0 extends ParseContext {

    /** Converts each entry of a parsed object into the map given; a null type keeps the value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object O000000o(Map source, Map target, Type keyType, Type valueType) {
        if (source == null) {
            return null;
        }
        for (Object entryObject : source.entrySet()) {
            Map.Entry entry = (Map.Entry) entryObject;
            target.put(convert(entry.getKey(), keyType), convert(entry.getValue(), valueType));
        }
        return target;
    }

    /**
     * Converts each element of a parsed array into the collection given. The type is the
     * collection's type (its first type argument is the element type) or the element class.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object O000000o(Collection source, Collection target, Type type) {
        if (source == null) {
            return null;
        }
        Type elementType = type;
        if (type instanceof ParameterizedType) {
            elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
        } else if (type instanceof Class && Collection.class.isAssignableFrom((Class) type)) {
            elementType = null;
        }
        for (Object element : source) {
            target.add(convert(element, elementType));
        }
        return target;
    }

    /** A value with no type asked for stays as parsed. */
    public Object O000000o(Object value) {
        return value;
    }

    /** The error for a value that cannot become the class given. */
    public RuntimeException O000000o(Object value, Class clazz) {
        return newCastException(value, clazz);
    }

    @SuppressWarnings({"rawtypes"})
    private Object convert(Object value, Type type) {
        if (value == null || type == null || type == Object.class) {
            return value;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Type raw = parameterized.getRawType();
            if (value instanceof Map && raw instanceof Class && Map.class.isAssignableFrom((Class) raw)) {
                Type[] args = parameterized.getActualTypeArguments();
                return O000000o((Map) value, new HashMap(), args[0], args[1]);
            }
            if (value instanceof Collection && raw instanceof Class && Collection.class.isAssignableFrom((Class) raw)) {
                return O000000o((Collection) value, new ArrayList(), type);
            }
            return convert(value, raw);
        }
        if (!(type instanceof Class)) {
            return value;
        }
        Class clazz = (Class) type;
        if (clazz.isInstance(value)) {
            return value;
        }
        if (clazz == String.class) {
            return String.valueOf(value);
        }
        try {
            if (clazz == Integer.class || clazz == int.class) {
                return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
            }
            if (clazz == Long.class || clazz == long.class) {
                return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
            }
            if (clazz == Double.class || clazz == double.class) {
                return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
            }
            if (clazz == Float.class || clazz == float.class) {
                return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString().trim());
            }
            if (clazz == Short.class || clazz == short.class) {
                return value instanceof Number ? ((Number) value).shortValue() : Short.parseShort(value.toString().trim());
            }
            if (clazz == Byte.class || clazz == byte.class) {
                return value instanceof Number ? ((Number) value).byteValue() : Byte.parseByte(value.toString().trim());
            }
            if (clazz == Boolean.class || clazz == boolean.class) {
                if (value instanceof Number) {
                    return ((Number) value).intValue() != 0;
                }
                String text = value.toString().trim();
                if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                    return Boolean.TRUE;
                }
                if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                    return Boolean.FALSE;
                }
            }
        } catch (NumberFormatException e) {
            throw O000000o(value, clazz);
        }
        throw O000000o(value, clazz);
    }
}
