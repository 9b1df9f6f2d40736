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

public final class ReflectionTools {

    private static final String[] messageKeys = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public static Class[] getClassInterfaces(Class ofClass) {
        if (Object.class.equals(ofClass)) {
            return new Class[]{};
        }
        List interfaces = CollectionTools.newLinkedList();
        interfaces.addAll(Arrays.asList(ofClass.getInterfaces()));
        interfaces.addAll(Arrays.asList(getClassInterfaces(ofClass.getSuperclass())));
        return (Class[]) interfaces.toArray(new Class[interfaces.size()]);
    }

    public static List loadObjects(File file, ClassFilter classFilter) {
        boolean exitAfterFirst = PropertyDescriptor.exitAfterFirst;
        Class[] extensionNames = JarClassLoader.loadClasses(file, classFilter);
        List extensions = new ArrayList();
        int index = 0;
        for (Class[] classes = extensionNames; classes.length > index; index++) {
            Class extensionName;
            extensionName = classes[index];
            try {
                Class clazz = extensionName;
                extensions.add(clazz.newInstance());
            } catch (Exception ex) {
                Logger.getLogger(messageKeys[0]).log(Level.WARNING, messageKeys[1], ex);
            }
            if (exitAfterFirst) {
                break;
            }
        }
        return extensions;
    }

    public static Class primitiveTypeFor(Class wrapper) {
        if (wrapper == Boolean.class) {
            return boolean.class;
        } else if (wrapper == Byte.class) {
            return byte.class;
        } else if (wrapper == Character.class) {
            return char.class;
        } else if (wrapper == Short.class) {
            return short.class;
        } else if (wrapper == Integer.class) {
            return int.class;
        } else if (wrapper == Long.class) {
            return long.class;
        } else if (wrapper == Float.class) {
            return float.class;
        } else if (wrapper == Double.class) {
            return double.class;
        } else if (wrapper == Void.class) {
            return void.class;
        } else
            return null;
    }

    public static boolean isPrimitive(Class type) {
        return (primitiveTypeFor(type) != null);
    }

    public static boolean isPrimitive(String clazz) {
        clazz = clazz.intern();
        return (clazz == messageKeys[6] || clazz == messageKeys[4] || clazz == messageKeys[7] || clazz == messageKeys[10] || clazz == messageKeys[5] || clazz == messageKeys[8] || clazz == messageKeys[2] || clazz == messageKeys[3] || clazz == messageKeys[9]);
    }

    public static Class typeToClass(Class type) {
        return (type.isPrimitive() ? typeNameToClass(type.getName()) : type);
    }

    public static Class typeNameToClass(String clazz) {
        clazz = clazz.intern();
        if (clazz == messageKeys[6]) {
            return Boolean.class;
        } else if (clazz == messageKeys[4]) {
            return Byte.class;
        } else if (clazz == messageKeys[7]) {
            return Character.class;
        } else if (clazz == messageKeys[10]) {
            return Short.class;
        } else if (clazz == messageKeys[5]) {
            return Integer.class;
        } else if (clazz == messageKeys[8]) {
            return Long.class;
        } else if (clazz == messageKeys[2]) {
            return Float.class;
        } else if (clazz == messageKeys[3]) {
            return Double.class;
        } else if (clazz == messageKeys[9]) {
            return Void.class;
        } else
            return null;
    }

    public static Class typeNameToPrimitiveClass(String clazz) {
        clazz = clazz.intern();
        if (clazz == messageKeys[6]) {
            return boolean.class;
        } else if (clazz == messageKeys[4]) {
            return byte.class;
        } else if (clazz == messageKeys[7]) {
            return char.class;
        } else if (clazz == messageKeys[10]) {
            return short.class;
        } else if (clazz == messageKeys[5]) {
            return int.class;
        } else if (clazz == messageKeys[8]) {
            return long.class;
        } else if (clazz == messageKeys[2]) {
            return float.class;
        } else if (clazz == messageKeys[3]) {
            return double.class;
        } else if (clazz == messageKeys[9]) {
            return void.class;
        } else
            return null;
    }

    public static boolean match(Class[] supplied, Class[] expected, boolean strict) {
        boolean exitAfterFirst = PropertyDescriptor.exitAfterFirst;
        if (supplied.length != expected.length) {
            return false;
        }
        int index = 0;
        for (Class[] suppliedTypes = supplied; suppliedTypes.length > index; index++) {
            Class suppliedType = suppliedTypes[index];
            Class suppliedClass = (suppliedType.isPrimitive() ? typeToClass(suppliedType) : suppliedType);
            Class expectedClass = expected[index];
            if (strict && suppliedClass != expectedClass) {
                return false;
            }
            if (expectedClass != null && !suppliedClass.isAssignableFrom(expectedClass)) {
                return false;
            }
            if (exitAfterFirst) {
                break;
            }
        }
        return true;
    }

    public static boolean isArray(Object arrayOrClass) {
        return (arrayOrClass instanceof Class ? ((Class) arrayOrClass).isArray() : arrayOrClass.getClass().isArray());
    }

    private ReflectionTools() {
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int index = 0;
            chars[index] = (char) (chars[index] ^ 45);
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        int i = 0;
        int length;
        for (length = (chars).length; length > i; i++) {
            chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 69 : ((i % 5) == 1 ? 81 : ((i % 5) == 2 ? 76 : ((i % 5) == 3 ? 7 : 45)))));
        }
        return new String(chars).intern();
    }
}
