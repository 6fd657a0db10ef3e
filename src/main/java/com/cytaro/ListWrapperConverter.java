/*
 * Converts a parsed value into an ArrayList. A Collection is passed to the parser's O000000o
 * together with a new ArrayList and the target type; any other value becomes a single-element
 * list.
 */
package com.cytaro;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class ListWrapperConverter implements com.upgrade2345.commonlib.fastjson.o {
   @Override
   public Object a(com.upgrade2345.commonlib.fastjson.O0000o0 parser, Object value, Type type, Class clazz) {
      if(value instanceof Collection) {
         return parser.O000000o((Collection)value, new ArrayList(), type);
      } else {
         ArrayList list = new ArrayList();
         list.add(parser.O000000o(value));
         return list;
      }
   }
}
