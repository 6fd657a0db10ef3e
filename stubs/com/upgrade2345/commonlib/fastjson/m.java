// Stand-in (stubs/) for the maker's upgrade SDK, written from the app's calls.
package com.upgrade2345.commonlib.fastjson;

/**
 * Stand-in for the maker's bundled JSON library (obfuscated name): a JSON number kept as its text;
 * e() tells whether it is written as a whole number.
 */
public class m extends Number {

    private final String text;

    public m(String text) {
        this.text = text == null ? "0" : text.trim();
    }

    public boolean e() {
        return text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0;
    }

    @Override
    public int intValue() {
        return (int) longValue();
    }

    @Override
    public long longValue() {
        return e() ? Long.parseLong(text) : (long) doubleValue();
    }

    @Override
    public float floatValue() {
        return (float) doubleValue();
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
