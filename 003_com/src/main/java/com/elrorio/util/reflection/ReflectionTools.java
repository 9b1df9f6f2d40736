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
    private static final String[] typeNames = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public static Class[] getClassInterfaces(Class type) {

        if (Object.class.equals(type)) {
            return new Class[0];
        } else {
            List interfaces = CollectionTools.newLinkedList();
            interfaces.addAll(Arrays.asList(type.getInterfaces()));
            interfaces.addAll(Arrays.asList(getClassInterfaces(type.getSuperclass())));
            return (Class[])interfaces.toArray(new Class[interfaces.size()]);
        }

    }

    public static List loadObjects(File file, ClassFilter filter) {
        boolean flag = PropertyDescriptor.loopBreakFlag;
        Class[] classes = JarClassLoader.loadClasses(file, filter);
        List objects = new ArrayList<>();
        Class[] classArray = classes;
        int length = classArray.length;
        int i = 0;

        while(i < length) {
            Class type = classArray[i];

            try {
                objects.add(type.newInstance());
            } catch (Exception e) {
                Logger.getLogger(typeNames[9]).log(Level.WARNING, typeNames[10], e);
            }

            ++i;
            if(flag) {
                break;
            }
        }
        return objects;
    }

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
        } else {
            return type == Void.class ? Void.TYPE : null;
        }
    }

    public static boolean isPrimitive(Class type) {
        return primitiveTypeFor(type) != null;
    }

    public static boolean isPrimitive(String typeName) {
        String name = typeName.intern();
        return name == typeNames[7] || name == typeNames[8] || name == typeNames[3] || name == typeNames[5] || name == typeNames[2] || name == typeNames[1] || name == typeNames[0] || name == typeNames[6] || name == typeNames[4];
    }

    public static Class typeToClass(Class type) {
        return type.isPrimitive() ? typeNameToClass(type.getName()) : type;
    }

    public static Class typeNameToClass(String typeName) {
        String name = typeName.intern();
        if (name == typeNames[7]) {
            return Boolean.class;
        } else if (name == typeNames[8]) {
            return Byte.class;
        } else if (name == typeNames[3]) {
            return Character.class;
        } else if (name == typeNames[5]) {
            return Short.class;
        } else if (name == typeNames[2]) {
            return Integer.class;
        } else if (name == typeNames[1]) {
            return Long.class;
        } else if (name == typeNames[0]) {
            return Float.class;
        } else if (name == typeNames[6]) {
            return Double.class;
        } else {
            return name == typeNames[4] ? Void.class : null;
        }
    }

    public static Class typeNameToPrimitiveClass(String typeName) {
        String name = typeName.intern();
        if (name == typeNames[7]) {
            return Boolean.TYPE;
        } else if (name == typeNames[8]) {
            return Byte.TYPE;
        } else if (name == typeNames[3]) {
            return Character.TYPE;
        } else if (name == typeNames[5]) {
            return Short.TYPE;
        } else if (name == typeNames[2]) {
            return Integer.TYPE;
        } else if (name == typeNames[1]) {
            return Long.TYPE;
        } else if (name == typeNames[0]) {
            return Float.TYPE;
        } else if (name == typeNames[6]) {
            return Double.TYPE;
        } else {
            return name == typeNames[4] ? Void.TYPE : null;
        }
    }

    public static boolean match(Class[] declaredTypes, Class[] requestedTypes, boolean explicit) {
        boolean flag = PropertyDescriptor.loopBreakFlag;
        if (declaredTypes.length != requestedTypes.length) {
            return false;
        } else {
            int i = 0;
            while (i < declaredTypes.length) {
                // primitive parameter types are compared as their wrapper classes
                Class declared = declaredTypes[i].isPrimitive() ? typeToClass(declaredTypes[i]) : declaredTypes[i];
                Class requested = requestedTypes[i];
                if (explicit && declared != requested) {
                    return false;
                }
                if (requested != null && !declared.isAssignableFrom(requested)) {
                    return false;
                }

                ++i;
                if (flag) {
                    break;
                }
            }
            return true;
        }
    }

    public static boolean isArray(Object value) {
        return value instanceof Class ? ((Class)value).isArray() : value.getClass().isArray();
    }

    private ReflectionTools() {
    }

    // Decodes the obfuscated string constants.
    private static char[] toXorChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2)
            data[0] ^= 0x17;
        return data;
    }

    private static String xorDecode(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            data[i] ^= i % 5 == 0 ? '\u0004' :
                    i % 5 == 1 ? 'Q' :
                            i % 5 == 2 ? ';' :
                                    i % 5 == 3 ? 'P' : 0x17;
        }
        return new String(data).intern();
    }
}
