package com.cytaro;

import com.upgrade2345.commonlib.fastjson.O0000o0;
import com.upgrade2345.commonlib.fastjson.o;

import java.lang.reflect.Type;

public class LongDeserializer implements o {

    @Override
    public Object a(O0000o0 parser, Object obj, Type type, Class cls) {
        // Numbers are truncated, e.g. 3.9 becomes 3.
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        try {
            // Text such as "3.9" does not parse. A null also fails here, so both end in the
            // parser's error.
            return Long.parseLong(obj.toString());
        } catch (Exception e) {
            throw parser.O000000o(obj, Long.class);
        }
    }
}
