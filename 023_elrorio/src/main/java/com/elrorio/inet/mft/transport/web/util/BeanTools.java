package com.elrorio.inet.mft.transport.web.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BeanTools {
    private static Map cache = new HashMap();
    private static final String getterPrefix = decodeString(prepareChars(""));

    public static Object getPropertyValue(String name, Object instance)
            throws Exception {
        Method m = getMethod(name, instance.getClass());
        if (!Modifier.isPublic(m.getDeclaringClass().getModifiers())) {
            m.setAccessible(true);
        }
        return m.invoke(instance, null);
    }

    private static Method getMethod(String prop, Class c) throws Exception {
        // cached per class and property
        Object key = Arrays.asList(c, prop);
        Method res = (Method)cache.get(key);
        if (res == null) {
            String getter = getterPrefix + String.valueOf(Character.toUpperCase(prop.charAt(0))) + prop.substring(1);
            res = c.getMethod(getter, null);
            cache.put(key, res);
        }
        return res;
    }

    private BeanTools() {
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
