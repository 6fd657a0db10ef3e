// Stand-in (stubs/) for the maker's upgrade SDK, written from the app's calls.
package com.upgrade2345.commonlib.fastjson;

/**
 * Stand-in for the maker's bundled JSON library: the context a value is converted in; it makes the
 * error for a value that cannot become the type asked for.
 */
public class ParseContext {

    public RuntimeException newCastException(Object value, Class clazz) {
        String type = clazz == null ? "null" : clazz.getName();
        return new ClassCastException("can not cast to " + type + ", value : " + value);
    }
}
