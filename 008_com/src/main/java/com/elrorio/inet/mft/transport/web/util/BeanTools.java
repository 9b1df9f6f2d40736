package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.util.CollectionTools;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Contains bean-related utility method(s).
 */
public class BeanTools {

    private static final String getterPrefix = decodeString(decodeChars(""));

    private static Map<Class, Method> cache = CollectionTools.newMap();

    /**
     * Extracts the property from the given bean.
     *
     * @param property the name of the property.
     * @param bean the bean containing the property.
     */
    public static Object getPropertyValue(String property, Object bean) throws Exception {
        Method method = getMethod(property, bean.getClass());
        if (!Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
            method.setAccessible(true);
        }
        return method.invoke(bean);
    }

    private static Method getMethod(String property, Class clazz) throws Exception {
        Method method = (Method)cache.get(clazz);
        if (method == null) {
            method = clazz.getMethod(getterPrefix + Character.toUpperCase(property.charAt(0)) + property.substring(1));
            cache.put(clazz, method);
        }
        return method;
    }

    private BeanTools() {
    }

    private static char[] decodeChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] = (char)(result[0] ^ 0x2b);
        }
        return result;
    }

    private static String decodeString(char[] encoded) {
        char[] result = encoded;
        byte[] keys = { 81, 68, 88, 92, 43 };
        for (int i = 0, n = result.length; i < n; i++) {
            result[i] = (char)(result[i] ^ keys[i % keys.length]);
        }
        return new String(result).intern();
    }

}
