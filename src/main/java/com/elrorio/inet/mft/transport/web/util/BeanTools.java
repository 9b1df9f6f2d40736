package com.elrorio.inet.mft.transport.web.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeanTools {
    //region Fields
    private static Map cache = new HashMap();
    private static final String getterPrefix = decodeString(toMaskedChars(""));
    //endregion

    public static Object getPropertyValue(String name, Object instance) throws Exception {
        Method getter = getMethod(name, instance.getClass());
        if (!Modifier.isPublic(getter.getDeclaringClass().getModifiers())) {
            getter.setAccessible(true);
        }
        return getter.invoke(instance, null);
    }

    private static Method getMethod(String name, Class c) throws Exception {
        // getters are cached per class and property name
        List key = Arrays.asList(c, name);
        Method getter = (Method) cache.get(key);
        if (getter == null) {
            getter = c.getMethod(getterPrefix+Character.toUpperCase(name.charAt(0))+name.substring(1), null);
            cache.put(key, getter);
        }
        return getter;
    }

    //region Strings
    //region Common Strings
    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();
        char[] masked = chars;

        if (masked.length < 2)
            masked[0] = (char) (masked[0] ^ '\u0013');

        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] chars) {
        char[] decoded = chars;
        int length = decoded.length;

        for (int index = 0; length > index; ++index) {
            char[] target = decoded;
            int position = index;
            char current = decoded[index];

            int key;
            switch (index % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 112;
                    break;
                case 4:
                    key = 19;
                    break;
                default:
                    key = 19;
                    break;
            }

            target[position] = (char) (current ^ key);
        }

        return (new String(decoded)).intern();
    }
    //endregion
    //endregion

    private BeanTools() {}
}
