package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

public class ObjectProperty implements Comparable {

    private static final String IS_PREFIX = decodeKeyed(toKeyChars(""));
    private static final String GET_PREFIX;
    private static final String SET_PREFIX = decodeKeyed(toKeyChars(""));

    private final String name;
    private final Class propertyType;

    public static ObjectProperty[] getReadableProperties(Class type, Class returnType) {
        Method[] methods = MethodFinder.findGetters(type,
                new IsPublicMethod().and(new MethodReturnEquals(returnType)));

        ObjectProperty[] properties = new ObjectProperty[methods.length];
        for (int i = 0; i < properties.length; i++) {
            Method method = methods[i];
            String methodName = method.getName();
            String name = methodName.substring(methodName.startsWith(GET_PREFIX) ? GET_PREFIX.length() : IS_PREFIX.length());
            properties[i] = new ObjectProperty(name, method.getReturnType());
        }

        return properties;
    }

    public static ObjectProperty[] getWritableProperties(Class type, Class propertyType) {
        Method[] methods = MethodFinder.findSetters(type,
                new IsPublicMethod().and(new MethodParametersEqual(true, propertyType)));

        ObjectProperty[] properties = new ObjectProperty[methods.length];
        for (int i = 0; i < properties.length; i++) {
            Method method = methods[i];
            String name = method.getName().substring(SET_PREFIX.length());
            properties[i] = new ObjectProperty(name, method.getParameterTypes()[0]);
        }

        return properties;
    }

    public static ObjectProperty[] getWritableProperties(Class type) {
        return getWritableProperties(type, null);
    }

    public ObjectProperty(String name, Class propertyType) {
        Assert.isValidString(name);
        this.name = name;
        Assert.notNull(propertyType);
        this.propertyType = propertyType;
    }

    public int compareTo(Object o) {
        ObjectProperty that = (ObjectProperty) o;
        return this.name.compareTo(that.name);
    }

    public String getName() {
        return name;
    }

    public Class getPropertyType() {
        return propertyType;
    }

    public void applySet(Object obj, Object value) throws PropertyException {
        try {
            MethodInvoker.invoke(obj, SET_PREFIX + name, value);
        } catch (Exception e) {
            throw new PropertyException(e, this);
        }
    }

    public Object applyGet(Object obj) throws PropertyException {
        UnaryPredicate<Method> predicate = new MethodNameEquals(GET_PREFIX + name).
                or(new MethodNameEquals(IS_PREFIX + name)).
                and(new MethodReturnEquals(propertyType));

        try {
            return new MethodInvoker<Object>(predicate).evaluate(obj);
        } catch (Exception e) {
            throw new PropertyException(e, this);
        }
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ObjectProperty that = (ObjectProperty) o;
        return name.equals(that.name) && propertyType.equals(that.propertyType);
    }

    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + propertyType.hashCode();
        return result;
    }

    public String toString() {
        return name;
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key to restore a constant string.
    private static String decodeKeyed(char[] chars) {
        for (int i = 0, key = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: key = 0x6b; break;
                case 1: key = 0x64; break;
                case 2: key = 0x61; break;
                case 3: key = 0x3c; break;
                default: key = 0x19;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    static {
        GET_PREFIX = decodeKeyed(toKeyChars(""));
    }
}
