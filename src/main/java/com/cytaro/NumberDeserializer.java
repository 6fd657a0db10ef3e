/*
 * Deserializer that turns a JSON number into the result of longValue when e() is true, and
 * otherwise into doubleValue.
 */
package com.cytaro;

import com.upgrade2345.commonlib.fastjson.O0000o0;
import com.upgrade2345.commonlib.fastjson.m;
import com.upgrade2345.commonlib.fastjson.o;

import java.lang.reflect.Type;

public class NumberDeserializer implements o {
    @Override
    public Object a(O0000o0 parser, Object object, Type fieldType, Class actualType) {
        // Throws ClassCastException unless object is an m.
        m number = (m) object;

        if (number.e()) {
            return number.longValue();
        }

        return number.doubleValue();
    }
}
