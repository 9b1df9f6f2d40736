package com.elrorio.util.reflection;

import com.elrorio.util.ClassFilter;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.JarClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wrappers of APIs in java.reflect
 */
public final class ReflectionTools {

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public static Class[] getClassInterfaces(Class cls) {
        if (Object.class.equals(cls)) {
            return new Class[0];
        } else {
            List interfaces = CollectionTools.newLinkedList();
            interfaces.addAll(Arrays.asList(cls.getInterfaces()));
            interfaces.addAll(Arrays.asList(getClassInterfaces(cls.getSuperclass())));
            return (Class[]) interfaces.toArray(new Class[interfaces.size()]);
        }
    }

    public static List loadObjects(File file, ClassFilter filter) {
        Class[] classes = JarClassLoader.loadClasses(file, filter);
        List objects = new ArrayList();
        for (Class cls : classes) {
            try {

                Object object = cls.newInstance();
                objects.add(object);
            } catch (Exception exc) {
                Logger.getLogger(strings[10]).log(Level.WARNING, strings[9], exc);
            }
        }
        return objects;
    }

    /**
     * Return primitive class by boxed primitive class.
     * Boxed primitives are {@link Boolean}, {@link Character},
     * {@link Byte}, {@link Short}, {@link Integer}, {@link Long}, {@link Float}, {@link Double}, {@link Void}.
     *
     * @param type boxed primitive class
     * @return corresponding primitive class or null if there is no such one
     */
    public static Class primitiveTypeFor(Class type) {
        if (type == Boolean.class) {
            return Boolean.TYPE;
        } else if (type == Byte.class) {
            return Byte.TYPE;
        } else if (type == Character.class) {
            return Character.TYPE;
        } else if (type == Short.class) {
            return Short.TYPE;
        } else if (type == Integer.class) {
            return Integer.TYPE;
        } else if (type == Long.class) {
            return Long.TYPE;
        } else if (type == Float.class) {
            return Float.TYPE;
        } else if (type == Double.class) {
            return Double.TYPE;
        } else if (type == Void.class) {
            return Void.TYPE;
        }
        return null;
    }

    /**
     * Return true if <code>type</code> is boxed primitive class.
     * Boxed primitives are {@link Boolean}, {@link Character},
     * {@link Byte}, {@link Short}, {@link Integer}, {@link Long}, {@link Float}, {@link Double}, {@link Void}.
     *
     * @param cls class to be tested
     * @return boolean value
     */
    public static boolean isPrimitive(Class cls) {
        return primitiveTypeFor(cls) != null;
    }

    public static boolean isPrimitive(String primitiveName) {
        primitiveName = primitiveName.intern();
        return primitiveName == strings[1] ||
                primitiveName == strings[2] ||
                primitiveName == strings[4] ||
                primitiveName == strings[7] ||
                primitiveName == strings[8] ||
                primitiveName == strings[5] ||
                primitiveName == strings[0] ||
                primitiveName == strings[3] ||
                primitiveName == strings[6];
    }

    public static Class typeToClass(Class cls) {
        return cls.isPrimitive() ? typeNameToClass(cls.getName()) : cls;
    }
    /**
     * Convert <code>primitiveName</code> to corresponding boxed primitive class or null if there is no such one.
     *
     * @param primitiveName name of primitive type
     * @return corresponding class
     */
    public static Class typeNameToClass(String primitiveName) {
        primitiveName = primitiveName.intern();
        if (primitiveName == strings[1]) {
            return Boolean.class;
        } else if (primitiveName == strings[2]) {
            return Byte.class;
        } else if (primitiveName == strings[4]) {
            return Character.class;
        } else if (primitiveName == strings[7]) {
            return Short.class;
        } else if (primitiveName == strings[8]) {
            return Integer.class;
        } else if (primitiveName == strings[5]) {
            return Long.class;
        } else if (primitiveName == strings[0]) {
            return Float.class;
        } else if (primitiveName == strings[3]) {
            return Double.class;
        } else if (primitiveName == strings[6]) {
            return Void.class;
        }
        return null;
    }

    public static Class typeNameToPrimitiveClass(String primitiveName) {
        primitiveName = primitiveName.intern();
        if (primitiveName == strings[1]) {
            return Boolean.TYPE;
        } else if (primitiveName == strings[2]) {
            return Byte.TYPE;
        } else if (primitiveName == strings[4]) {
            return Character.TYPE;
        } else if (primitiveName == strings[7]) {
            return Short.TYPE;
        } else if (primitiveName == strings[8]) {
            return Integer.TYPE;
        } else if (primitiveName == strings[5]) {
            return Long.TYPE;
        } else if (primitiveName == strings[0]) {
            return Float.TYPE;
        } else if (primitiveName == strings[3]) {
            return Double.TYPE;
        } else if (primitiveName == strings[6]) {
            return Void.TYPE;
        }
        return null;
    }

    public static boolean match(Class[] first, Class[] second, boolean withPrimitives) {
        if (first.length != second.length)
            return false;

        for (int i = 0; i < first.length; i++) {
            Class firstType = first[i].isPrimitive() ? typeToClass(first[i]) : first[i];
            Class secondType = second[i];
            if (withPrimitives && !(firstType == secondType)) return false;
            if (secondType != null && !firstType.isAssignableFrom(secondType))
                return false;
        }

        return true;
    }

    /**
     * Returns true if argument is array or may be represented as array.
     *
     * @param obj object to be tested
     * @return boolen value
     */
    public static boolean isArray(Object obj) {
        if (obj instanceof Class) {
            return ((Class) obj).isArray();
        } else {
            return obj.getClass().isArray();
        }
    }

    private ReflectionTools() {
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x28);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++) {
            char c = chars[i];
            c ^= (i % 5 == 0 ? 97 : (i % 5 == 1 ? 59 : (i % 5 == 2 ? 11 : (i % 5 == 3 ? 95 : 40))));
            chars[i] = c;
        }
        return new String(chars).intern();
    }

}
