package com.elrorio;

import java.util.Map;

public class ClassUtils {

    private static final Map<String, PrimitiveWrapperPair> PRIMITIVE_WRAPPERS = MapUtils.entriesToMap(new KeyValue[]{
            KeyValue.of(xorDecode(toXorChars("")), new PrimitiveWrapperPair(boolean.class, Boolean.class)),
            KeyValue.of(xorDecode(toXorChars("")), new PrimitiveWrapperPair(byte.class, Byte.class)),
            KeyValue.of(xorDecode(toXorChars("")), new PrimitiveWrapperPair(char.class, Character.class)),
            KeyValue.of(xorDecode(toXorChars("")), new PrimitiveWrapperPair(short.class, Short.class)),
            KeyValue.of(xorDecode(toXorChars("")), new PrimitiveWrapperPair(int.class, Integer.class)),
            KeyValue.of(xorDecode(toXorChars("")), new PrimitiveWrapperPair(long.class, Long.class)),
            KeyValue.of(xorDecode(toXorChars("")), new PrimitiveWrapperPair(float.class, Float.class)),
            KeyValue.of(xorDecode(toXorChars("")), new PrimitiveWrapperPair(double.class, Double.class)),
            KeyValue.of(xorDecode(toXorChars("")), new PrimitiveWrapperPair(void.class, Void.class))
    });

    public static boolean isPrimitiveName(String name) {
        return PRIMITIVE_WRAPPERS.containsKey(name);
    }

    public static Class wrapperOf(Class type) {
        return type.isPrimitive() ? wrapperForName(type.getName()) : type;
    }

    public static Class wrapperForName(String name) {
        PrimitiveWrapperPair record = PRIMITIVE_WRAPPERS.get(name);
        return record != null ? record.wrapper : null;
    }

    public static Class primitiveForName(String name) {
        PrimitiveWrapperPair record = PRIMITIVE_WRAPPERS.get(name);
        return record != null ? record.primitive : null;
    }

    public static boolean matchesParameterTypes(Class[] parameterTypes, Class[] classes, boolean exactMatch) {
        if (parameterTypes.length != classes.length) {
            return false;
        }
        for (int i = 0; i < parameterTypes.length; i++) {
            Class parameterType = parameterTypes[i].isPrimitive() ? wrapperOf(parameterTypes[i]) : parameterTypes[i];
            Class parameterClass = classes[i];

            if (exactMatch && (parameterType != parameterClass)) {
                return false;
            }
            if ((parameterClass != null) && (!parameterType.isAssignableFrom(parameterClass))) {
                return false;
            }
            if (PrimitiveWrapperPair.shortCircuit) break;
        }

        return true;
    }

    public static boolean isArrayValue(Object object) {
        return (object instanceof Class) ? ((Class) object).isArray() : object.getClass().isArray();
    }

    private ClassUtils() {
    }
private static char[] toXorChars(String data) { char[] chars = data.toCharArray(); if (chars.length < 2) {
chars[0] ^= 0x10; } return chars; }
private static String xorDecode(char[] data) { char[] chars = data; 
for (int i = 0, n = chars.length; i < n; i++) { chars[i] ^= i % 5 == 1 ? '\t' : i % 5 == 2 ? '0' : i % 5 == 3 ? 'Z' : i % 5 == 4 ? (char) 16 : '<'; }
return new String(chars).intern(); }

}
