package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.util.CollectionTools;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Utility functions that allow retrieve data from Beans
 */
public class BeanTools {

    private static Map<Class, Map<String, Method>> cache = CollectionTools.newMap();

    private static final String getterPrefix = xorDecode(toXorChars(""));

    public static Object getPropertyValue(String propertyName, Object bean) throws Exception {
        Method method = getMethod(propertyName, bean.getClass());
        if (!Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
            method.setAccessible(true);
        }
        return method.invoke(bean);
    }

    private static Method getMethod(String propertyName, Class beanClazz) throws Exception {
        // getters are cached per class and per property
        Map<String, Method> methods = cache.get(beanClazz);
        if (methods == null) {
            methods = CollectionTools.newMap();
            cache.put(beanClazz, methods);
        }
        Method m = methods.get(propertyName);
        if (m == null) {
            String methodName = getterPrefix + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
            m = beanClazz.getMethod(methodName);
            methods.put(propertyName, m);
        }
        return m;
    }

    private BeanTools() {
    }

	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 11);
		}
		
		return chars; 
	}

	private static String xorDecode(char[] chars) {
		char c; int key;
		for (int i = 0, len = chars.length; i < len; i++) {
			c = chars[i];
			
			switch (i % 5) {
				case 0: key = 37; break;
				case 1: key = 111; break;
				case 2: key = 26; break;
				case 3: key = 96; break;
				default: key = 11; break;
			}
			
			chars[i] = (char)(c ^ key);
		}
		return new String(chars).intern();
	}	
}
