/*
 * Builds a HashMap from parsed input by handing it, with key and value types taken from a
 * parameterized target type, to the parser's O000000o method.
 */
package com.cytaro;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MapDeserializer implements com.upgrade2345.commonlib.fastjson.o {

	/**
	 * Subclasses can override this to supply a HashMap subtype.
	 */
	protected HashMap<Object, Object> createMap() {
		return new HashMap<Object, Object>();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Object a(com.upgrade2345.commonlib.fastjson.O0000o0 parser, Object parsedObject, Type parserType, Class
		catchParameterClass) {
		final Object map;
		Type keyType = null;
		Type valueType = null;

		// Only a ParameterizedType supplies element types, and it needs at least two type
		// arguments. Object arguments are passed as null, as in the raw-type branch.
		if (parserType != null && parserType instanceof ParameterizedType) {
			ParameterizedType parameterizedType = (ParameterizedType) parserType;

			keyType = parameterizedType.getActualTypeArguments()[0];
			valueType = parameterizedType.getActualTypeArguments()[1];

			if (keyType == Object.class) {
				keyType = null;
			}

			if (valueType == Object.class) {
				valueType = null;
			}

			map = parser.O000000o((Map) parsedObject, createMap(), keyType, valueType);
		} else {
			map = parser.O000000o((Map) parsedObject, createMap(), keyType, valueType);
		}

		return map;
	}

}
