/*
 * Turns a parsed JSON value into an Integer. Numbers are narrowed with intValue, other values go
 * through their string form and Integer.parseInt, and any failure is rethrown as the parser's cast
 * exception.
 */
package com.cytaro;

import com.upgrade2345.commonlib.fastjson.ParseContext;
import com.upgrade2345.commonlib.fastjson.ValueDeserializer;

import java.lang.reflect.Type;

/**
 * 将数值或数字字符串解析为 Integer
 */
public class IntegerDeserializer implements ValueDeserializer {

    @Override
    public Object deserialize(ParseContext parser, Object _value,
                    Type type, Class clazz) {
        if (_value instanceof Number) {
            // intValue truncates, so for example 3.9 becomes 3.
            return ((Number) _value).intValue();
        }

        try {
            // A null value throws inside the try and ends up as a cast exception, just as "abc" or
            // "4.5" do.
            return Integer.parseInt(_value.toString());
        } catch (Exception e) {
            throw parser.newCastException(_value, Integer.class);
        }
    }
}
