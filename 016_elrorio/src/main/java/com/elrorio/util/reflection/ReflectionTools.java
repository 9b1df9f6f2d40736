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
    /**
     * Return the interfaces implemented by the class.
     *
     * @param cls   class for which interfaces to return
     * @return all the interfaces implemented by the class
     */
    public static Class[] getClassInterfaces(Class cls) {

        //  Handle base case
        if (cls == null || Object.class.equals(cls)) {
            return new Class[0];
        }

        //  Load all interfaces implemented by <var>cls</var>
        List list = CollectionTools.newLinkedList();
        list.addAll(Arrays.asList(cls.getInterfaces()));

        //  Get all the interfaces of superclass and it's interfaces
        list.addAll(Arrays.asList(getClassInterfaces(cls.getSuperclass())));

        //  Return the interfaces as an array
        return (Class[]) list.toArray(new Class[list.size()]);
    }

    /**
     * Load classes into memory from Jar file and create an instance of each.
     *
     * @param jarFile       File containing classes
     * @param classFilter   class filter
     * @return a List of instances of the loaded classes
     */
    public static List loadObjects(File jarFile, ClassFilter classFilter) {
        int flowCounter = FieldType.flowCounter;

        //  Load classes into memory
        Class[] classes = JarClassLoader.loadClasses(jarFile, classFilter);
        List classList = new ArrayList();

        //  Create instances of loaded classes and add to list
        for (int i = 0; i < classes.length; i ++) {
            try {
                classList.add(classes[i].newInstance());
            } catch (Exception exception) {
                Logger.getLogger(typeNames[9]).log(Level.WARNING, typeNames[10], exception);
            }
            if (flowCounter != 0) {
                break;
            }
        }

        //  Returned the filled list
        return classList;
    }

    /**
     * Get the primitive type for the specified class or null.
     *
     * @param cls   class for which to obtain primitive type
     * @return primitive type or null
     */
    public static Class primitiveTypeFor(Class cls) {
        if (cls == Boolean.class) {
            return Boolean.TYPE;
        }
        if (cls == Byte.class) {
            return Byte.TYPE;
        }
        if (cls == Character.class) {
            return Character.TYPE;
        }
        if (cls == Short.class) {
            return Short.TYPE;
        }
        if (cls == Integer.class) {
            return Integer.TYPE;
        }
        if (cls == Long.class) {
            return Long.TYPE;
        }
        if (cls == Float.class) {
            return Float.TYPE;
        }
        if (cls == Double.class) {
            return Double.TYPE;
        }
        if (cls == Void.class) {
            return Void.TYPE;
        }
        else {
            return null;
        }
    }

    /**
     * Returns true if the class is the wrapper class of a primitive type.
     *
     * @param cls   class to test
     * @return true if Java primitive wrapper
     */
    public static boolean isPrimitive(Class cls) {
        return primitiveTypeFor(cls) != null;
    }

    /**
     * Tests if the name is one of the type names recognized by typeNameToClass.
     *
     * @param className name of class
     * @return true if the name is one of the recognized type names
     */
    public static boolean isPrimitive(String className) {
        className = className.intern();
        return className == typeNames[1] || className == typeNames[5] || className == typeNames[6] ||
            className == typeNames[8] || className == typeNames[2] || className == typeNames[0] ||
            className == typeNames[4] || className == typeNames[7] || className == typeNames[3];
    }

    /**
     * If the class is a primitive type, the wrapper class for the primitive type is returned, otherwise
     * the type is returned.
     *
     * @param cls   class to test
     * @return a primitive type wrapper class or the type itself
     */
    public static Class typeToClass(Class cls) {
        return cls.isPrimitive() ? typeNameToClass(cls.getName()) : cls;
    }

    /**
     * Converts a type name to its wrapper class.
     *
     * @param typeName  type name to convert
     * @return  class representing the type's wrapper, or null if the name is not recognized
     */
    public static Class typeNameToClass(String typeName) {
        typeName = typeName.intern();
        if (typeName == typeNames[1]) {
            return Boolean.class;
        }
        else if (typeName == typeNames[5]) {
            return Byte.class;
        }
        else if (typeName == typeNames[6]) {
            return Character.class;
        }
        else if (typeName == typeNames[8]) {
            return Short.class;
        }
        else if (typeName == typeNames[2]) {
            return Integer.class;
        }
        else if (typeName == typeNames[0]) {
            return Long.class;
        }
        else if (typeName == typeNames[4]) {
            return Float.class;
        }
        else if (typeName == typeNames[7]) {
            return Double.class;
        }
        else if (typeName == typeNames[3]) {
            return Void.class;
        }
        return null;
    }

    /**
     * Returns the primitive class for a type name.
     *
     * @param typeName  type name to convert
     * @return  Java class for primitive type, or null if the name is not recognized
     */
    public static Class typeNameToPrimitiveClass(String typeName) {
        typeName = typeName.intern();
        if (typeName == typeNames[1]) {
            return Boolean.TYPE;
        }
        else if (typeName == typeNames[5]) {
            return Byte.TYPE;
        }
        else if (typeName == typeNames[6]) {
            return Character.TYPE;
        }
        else if (typeName == typeNames[8]) {
            return Short.TYPE;
        }
        else if (typeName == typeNames[2]) {
            return Integer.TYPE;
        }
        else if (typeName == typeNames[0]) {
            return Long.TYPE;
        }
        else if (typeName == typeNames[4]) {
            return Float.TYPE;
        }
        else if (typeName == typeNames[7]) {
            return Double.TYPE;
        }
        else if (typeName == typeNames[3]) {
            return Void.TYPE;
        }
        return null;
    }

    /**
     * @param actual    actual types to check
     * @param expected  expected types; a null entry matches any actual type unless exact is set
     * @param exact     if true, each of the expected must match exactly the actual
     *
     * @return true if the actual and expected types match
     */
    public static boolean match(Class[] actual, Class[] expected, boolean exact) {
        int flowCounter = FieldType.flowCounter;
        if (actual.length != expected.length) {
            return false;
        }
        for (int i = 0; i < actual.length; i ++) {
            Class actualType = actual[i];
            if (actualType.isPrimitive()) {
                actualType = typeToClass(actualType);
            }
            Class expectedType = expected[i];
            if (exact && actualType != expectedType) {
                return false;
            }
            if (expectedType != null && ! actualType.isAssignableFrom(expectedType)) {
                return false;
            }
            if (flowCounter != 0) {
                break;
            }
        }
        return true;
    }

    /**
     * Tests if the Class or Object is an array type.
     *
     * @param object    Class or Object to test
     * @return true if object is a Class representing an array type or an array
     */
    public static boolean isArray(Object object) {
        if (object instanceof Class) {
            return ((Class) object).isArray();
        }
        else {
            return object.getClass().isArray();
        }
    }

    private static final String[] typeNames = new String[] {
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
    };

    private ReflectionTools() {}

    private static char[] stringToChars(String str)
    {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3A;
        }
        return chars;
    }

    private static String decrypt(char[] chars)
    {
        for (int i = 0, l = chars.length; l > i; i ++) {
            chars[i] ^= (0 == i % 5) ? 0x0C : ((1 == i % 5) ? 0x54 : ((2 == i % 5) ? 0x03 : ((3 == i % 5) ? 0x0B : 0x3A)));
        }
        return (new String(chars)).intern();
    }
}
