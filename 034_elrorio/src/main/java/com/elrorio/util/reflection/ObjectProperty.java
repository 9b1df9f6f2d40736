package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

/**
 * Encapsulates information about the object property.
 */
public class ObjectProperty implements Comparable {

    private final String name;
    private final Class propertyType;

    public static ObjectProperty[] getReadableProperties(Class c, Class readerType) {
        boolean flag = PropertyDescriptor.controlFlag;
        Method[] getters = MethodFinder.findGetters(c, new IsPublicMethod().and(new MethodReturnEquals(readerType)));
        ObjectProperty[] properties = new ObjectProperty[getters.length];
        for (int i = 0; i < properties.length; i++) {
            Method getter = getters[i];
            String getterName = getter.getName();
            String propertyName = getterName.substring(getterName.startsWith(GET_PREFIX) ? GET_PREFIX.length() : IS_PREFIX.length());
            properties[i] = new ObjectProperty(propertyName, getter.getReturnType());
            if (flag) {
                break;
            }
        }
        return properties;
    }

    public static ObjectProperty[] getWritableProperties(Class c, Class writerType) {
        boolean flag = PropertyDescriptor.controlFlag;
        Method[] setters = MethodFinder.findSetters(c, new IsPublicMethod().and(new MethodParametersEqual(writerType)));
        ObjectProperty[] properties = new ObjectProperty[setters.length];
        for (int i = 0; i < properties.length; i++) {
            Method setter = setters[i];
            String propertyName = setter.getName().substring(SET_PREFIX.length());
            Class[] parameterTypes = setter.getParameterTypes();
            properties[i] = new ObjectProperty(propertyName, parameterTypes[0]);
            if (flag) {
                break;
            }
        }
        return properties;
    }

    public static ObjectProperty[] getWritableProperties(Class c) {
        return getWritableProperties(c, null);
    }

    public ObjectProperty(String name, Class propertyType) {
        Assert.isValidString(name);
        this.name = name;
        Assert.notNull(propertyType);
        this.propertyType = propertyType;
    }

    public int compareTo(Object o) {
        ObjectProperty that = (ObjectProperty)o;
        return name.compareTo(that.name);
    }

    /**
     * Get property name
     * @return property name
     */
    public String getName() {
        return name;
    }

    public Class getPropertyType() {
        return propertyType;
    }

    public void applySet(Object o, Object arg) throws PropertyException {
        try {
            MethodInvoker.invoke(o, SET_PREFIX + name, arg);
        } catch (Exception e) {
            throw new PropertyException(e, this);
        }
    }

    public Object applyGet(Object o) throws PropertyException {
        boolean flag = PropertyDescriptor.controlFlag;
        UnaryPredicate methodFilter = new MethodNameEquals(GET_PREFIX + name).or(new MethodNameEquals(IS_PREFIX + name)).and(new MethodReturnEquals(propertyType));
        Object result;
        try {
            MethodInvoker mifi = new MethodInvoker<>(methodFilter);
            result = mifi.evaluate(o);
        } catch (Exception e) {
            throw new PropertyException(e, this);
        }
        if (flag) {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }
        return result;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ObjectProperty that = (ObjectProperty)o;
        return name.equals(that.name) && propertyType.equals(that.propertyType);
    }

    public int hashCode() {
        int result;
        result = name.hashCode();
        result = 31 * result + propertyType.hashCode();
        return result;
    }

    public String toString() {
        return name;
    }

    private static final String SET_PREFIX = decode(toChars(""));
    private static final String GET_PREFIX = decode(toChars(""));
    private static final String IS_PREFIX = decode(toChars(""));

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    // XOR-decodes an embedded string
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
