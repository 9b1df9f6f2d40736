package com.elrorio.inet.mft.transport.web.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BeanTools {

    public static Object getPropertyValue(String propertyName, Object target) throws Exception {
        Method m = getMethod(propertyName, target.getClass());
        if (!Modifier.isPublic(m.getDeclaringClass().getModifiers())) m.setAccessible(true);
        return m.invoke(target, null);
    }

    private static Method getMethod(String propertyName, Class clazz) throws Exception {
        // cached per class and property
        Object key = Arrays.asList(clazz, propertyName);
        Method method = (Method) cache.get(key);
        if (method == null) {
            String methodName = new StringBuilder().append(methodPrefix).append(Character.toUpperCase(propertyName.charAt(0))).append(propertyName.substring(1)).toString();
            method = clazz.getMethod(methodName, null);
            cache.put(key, method);
        }
        return method;
    }

    private BeanTools() {}

    private static Map cache       = new HashMap();
    private static final String methodPrefix = decode(toKeyChars(""));

    private static char[] toKeyChars(String variable) {
        char ac[];
        int j = (ac = variable.toCharArray()).length;
        if (j < 2) {
            ac[0] = (char) (ac[0] ^ '0');
        }
        return ac;
    }

    private static String decode(char ac[]) {
        int length = ac.length;
        char ac1[] = ac;
        for (int j = 0; j < length; j++) {
            char c2;
            int key;
            c2 = ac1[j];
            switch (j % 5) {
                case 0: // '\0'
                    key = '\''; 
                    break;

                case 1: // '\001'
                    key = '\024';
                    break;

                case 2: // '\002'
                    key = 'V';
                    break;

                case 3: // '\003'
                    key = '\025';
                    break;

                default:
                    key = '0';
                    break;
            }
            ac1[j] = (char)(c2 ^ key);
        }
        return (new String(ac1)).intern();
    }
}
