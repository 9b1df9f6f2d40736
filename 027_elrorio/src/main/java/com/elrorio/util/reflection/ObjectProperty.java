package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

public class ObjectProperty implements Comparable {

    private static final String IS_PREFIX = xorDecode(toXorChars(""));
    private static final String GET_PREFIX = xorDecode(toXorChars(""));
    private static final String SET_PREFIX = xorDecode(toXorChars(""));

    private final String name;
    private final Class propertyType;

    public static ObjectProperty[] getReadableProperties(Class ofClass, Class propertyType) {
        boolean exitAfterFirst = PropertyDescriptor.exitAfterFirst;
        Method[] getters = MethodFinder.findGetters(ofClass, new IsPublicMethod().and(new MethodReturnEquals(propertyType)));
        ObjectProperty[] properties = new ObjectProperty[getters.length];
        for (int i = 0; i < properties.length; i++) {
            Method getter = getters[i];
            String methodName = getter.getName();
            int prefixLen = (methodName.startsWith(GET_PREFIX) ? GET_PREFIX.length() : IS_PREFIX.length());
            properties[i] = new ObjectProperty(methodName.substring(prefixLen), getter.getReturnType());
            if (exitAfterFirst) {
                break;
            }
        }
        return properties;
    }

    public static ObjectProperty[] getWritableProperties(Class ofClass, Class propertyType) {
        boolean exitAfterFirst = PropertyDescriptor.exitAfterFirst;
        Method[] setters = MethodFinder.findSetters(ofClass, new IsPublicMethod().and(new MethodParametersEqual(true, propertyType)));
        ObjectProperty[] properties = new ObjectProperty[setters.length];
        for (int i = 0; i < properties.length; i++) {
            Method setter = setters[i];
            String methodName = setter.getName();
            properties[i] = new ObjectProperty(methodName.substring(SET_PREFIX.length()), setter.getParameterTypes()[0]);
            if (exitAfterFirst) {
                break;
            }
        }
        return properties;
    }

    public static ObjectProperty[] getWritableProperties(Class ofClass) {
        return getWritableProperties(ofClass, null);
    }

    public ObjectProperty(String name, Class propertyType) {
        Assert.isValidString(name);
        this.name = name;
        Assert.notNull(propertyType);
        this.propertyType = propertyType;
    }

    public int compareTo(Object objectProperty) {
        return name.compareTo(((ObjectProperty) objectProperty).name);
    }

    public String getName() {
        return name;
    }

    public Class getPropertyType() {
        return propertyType;
    }

    public void applySet(Object object, Object value) throws PropertyException {
        try {
            MethodInvoker.invoke(object, SET_PREFIX + name, value);
        } catch (Exception ex) {
            throw new PropertyException(ex, this);
        }
    }

    public Object applyGet(Object object) throws PropertyException {
        boolean exitAfterFirst = PropertyDescriptor.exitAfterFirst;
        UnaryPredicate getterFilter = new MethodNameEquals(GET_PREFIX + name).or(new MethodNameEquals(IS_PREFIX + name)).and(new MethodReturnEquals(propertyType));
        Object result;
        try {
            MethodInvoker<Object> evaluator = new MethodInvoker<Object>(getterFilter);
            result = evaluator.evaluate(object);
        } catch (Exception ex) {
            throw new PropertyException(ex, this);
        }
        if (exitAfterFirst) {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        ObjectProperty property = (ObjectProperty) other;
        return name.equals(property.name) && propertyType.equals(property.propertyType);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + propertyType.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return name;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int index = 0;
            chars[index] = (char) (chars[index] ^ 115);
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        int i = 0;
        int length;
        for (length = (chars).length; length > i; i++) {
            chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 86 : ((i % 5) == 1 ? 81 : ((i % 5) == 2 ? 121 : ((i % 5) == 3 ? 53 : 115)))));
        }
        return new String(chars).intern();
    }
}
