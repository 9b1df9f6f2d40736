package com.elrorio.inet.mft.transport.web.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class BeanTools {

    // getter methods cached per class and property name
    private static Map cache = new HashMap();

    public static Object getPropertyValue(String name, Object target) throws Exception {
        Method method = getMethod(name, target.getClass());
        if (!Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
            method.setAccessible(true);
        }
        return method.invoke(target, null);
    }

    private static Method getMethod(String name, Class clazz) throws Exception {
        Map methods = (Map)cache.get(clazz);
        if (methods == null) {
            methods = new HashMap();
            cache.put(clazz, methods);
        }
        Method method = (Method)methods.get(name);
        if (method == null) {
            method = clazz.getMethod(getterPrefix + Character.toUpperCase(name.charAt(0)) + name.substring(1), null);
            methods.put(name, method);
        }
        return method;
    }

    private static final String getterPrefix = (BeanTools.decodeString(BeanTools.decodeChars("")));

    private BeanTools() {}

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        final int length = chars.length;
        if (length < 2) {
            chars[0] ^= 'f';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5 == 0) ? 96 :
                    (i % 5 == 1) ? 83 :
                            (i % 5 == 2) ? 121 :
                                    (i % 5 == 3) ? 29 :
                                            'f';
        }
        return new String(chars).intern();
    }

}
