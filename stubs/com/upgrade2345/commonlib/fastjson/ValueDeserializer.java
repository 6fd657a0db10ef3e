// Stand-in (stubs/) for the maker's upgrade SDK, written from the app's calls.
package com.upgrade2345.commonlib.fastjson;

import java.lang.reflect.Type;

/**
 * Stand-in for the maker's bundled JSON library: converts one parsed JSON value into the Java
 * type asked for.
 */
public interface ValueDeserializer {

    Object deserialize(ParseContext parser, Object value, Type type, Class clazz);
}
