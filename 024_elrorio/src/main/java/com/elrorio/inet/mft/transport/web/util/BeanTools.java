package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.util.CollectionTools;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

public class BeanTools {

	private static final String methodNamePrefix = decodeString(toXorChars(""));
	
	private static Map<Class,Method> cache = CollectionTools.newMap(); 
	

	public static Object getPropertyValue(String propertyName, Object bean) throws Exception {
		Method m = getMethod(propertyName,bean.getClass());
		if (!Modifier.isPublic(m.getDeclaringClass().getModifiers())){
			m.setAccessible(true);
		}
		return m.invoke(bean);
	}
	
	private static Method getMethod(String propertyName,Class clazz) throws Exception {
		String methodName = methodNamePrefix + 
				Character.toUpperCase(propertyName.charAt(0))+propertyName.substring(1);
		Method m = cache.get(clazz);
		// the cache holds one method per class, so a cached method for another property is looked up again
		if (m == null || !m.getName().equals(methodName)){
			m = clazz.getMethod(methodName,
					new Class[0]);
			cache.put(clazz,m);
		}
		return m;
	}

	private BeanTools() {
		// no instances
	}

    private static char[] toXorChars(String text) {
    	char[] chars = text.toCharArray();
    	
    	if ( chars.length < 2 ) {
    		chars[0] ^= 0x4a;
    	}
    	
    	return chars;
    }

    private static String decodeString(char[] chars) {
    	for( int i=0, len=chars.length; i<len; i++ ) {
    		 switch( i % 5  ) {
    			case 0 : chars[i] ^= 0x66; break;
    			case 1 : chars[i] ^= 0x7d; break;
    			case 2 : chars[i] ^= 0x0e; break;
    			case 3 : chars[i] ^= 0x36; break;
    			case 4 : chars[i] ^= 0x4a; break;
    		}
    	}
    	
    	return new String(chars).intern();
    }
}
