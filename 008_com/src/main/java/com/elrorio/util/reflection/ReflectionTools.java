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

    public static Class[] getClassInterfaces(Class theClass) {
        if ( Object.class.equals(theClass) )
            return new Class[ 0 ];
        List result = CollectionTools.newLinkedList();
        result.addAll(Arrays.asList(theClass.getInterfaces()));
        result.addAll(Arrays.asList(getClassInterfaces(theClass.getSuperclass())));
        return (Class[]) result.toArray(new Class[ result.size() ]);
    }


    public static List loadObjects(File jar, ClassFilter filter) {
        Class[] classes = JarClassLoader.loadClasses(jar, filter);
        List objects = new ArrayList();
        for ( Class aClass : classes ) {
            try {
                objects.add(aClass.newInstance());
            } catch (Exception e) {
                Logger.getLogger(names[1]).log(Level.WARNING, names[0], e);
            }
        }
        return objects;
    }


    public static Class primitiveTypeFor(Class type) {
        if (type == Boolean.class) return Boolean.TYPE;
        if (type == Byte.class) return Byte.TYPE;
        if (type == Character.class) return Character.TYPE;
        if (type == Short.class) return Short.TYPE;
        if (type == Integer.class) return Integer.TYPE;
        if (type == Long.class) return Long.TYPE;
        if (type == Float.class) return Float.TYPE;
        if (type == Double.class) return Double.TYPE;
        if (type == Void.class) return Void.TYPE;
        return null;
    }


    public static boolean isPrimitive(Class type) {
        return primitiveTypeFor(type) != null;
    }


    public static boolean isPrimitive(String type) {
        type = type.intern();
        return
                (type == names[9]) ||
                        (type == names[3]) ||
                        (type == names[10]) ||
                        (type == names[7]) ||
                        (type == names[6]) ||
                        (type == names[5]) ||
                        (type == names[8]) ||
                        (type == names[2]) ||
                        (type == names[4]);
    }


    public static Class typeToClass(Class type) {
        if ( !type.isPrimitive() )
            return type;
        String typeName = type.getName();
        return typeNameToClass(typeName);
    }


    public static Class typeNameToClass(String type) {
        type = type.intern();
        if (type == names[9]) return Boolean.class;
        if (type == names[3]) return Byte.class;
        if (type == names[10]) return Character.class;
        if (type == names[7]) return Short.class;
        if (type == names[6]) return Integer.class;
        if (type == names[5]) return Long.class;
        if (type == names[8]) return Float.class;
        if (type == names[2]) return Double.class;
        if (type == names[4]) return Void.class;
        return null;
    }


    public static Class typeNameToPrimitiveClass(String primitiveName) {
        primitiveName = primitiveName.intern();
        if (primitiveName == names[9]) return boolean.class;
        if (primitiveName == names[3]) return byte.class;
        if (primitiveName == names[10]) return char.class;
        if (primitiveName == names[7]) return short.class;
        if (primitiveName == names[6]) return int.class;
        if (primitiveName == names[5]) return long.class;
        if (primitiveName == names[8]) return float.class;
        if (primitiveName == names[2]) return double.class;
        if (primitiveName == names[4]) return void.class;
        return null;
    }


    public static boolean match(Class[] toCheck, Class[] expected, boolean exact) {
        if ( toCheck.length != expected.length )
            return false;
        for ( int i = 0; i < toCheck.length; i++ ) {
            Class checkType = toCheck[ i ].isPrimitive() ? ReflectionTools.typeToClass(toCheck[ i ]) : toCheck[ i ];
            Class referenceType = expected[ i ];
            if ( exact && checkType != referenceType )
                return false;

            if ( referenceType != null && !checkType.isAssignableFrom(referenceType) )
                return false;

        }
        return true;
    }


    public static boolean isArray(Object object) {
        return object instanceof Class ?
                ((Class) object).isArray() :
                object.getClass().isArray();
    }


    private ReflectionTools() {

    }

    private static final String[] names = {

            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))

    };


    // Decodes the XOR-encoded string constants above.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }


    private static String fromXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
