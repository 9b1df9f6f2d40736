package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

public class ObjectProperty implements Comparable {

    private static final String SET_PREFIX;
    private static final String IS_PREFIX;
    private static final String GET_PREFIX;
    private final String name;
    private final Class propertyType;

    public static ObjectProperty[] getReadableProperties(Class cls, Class propertyType) {
        int i = PropertyDescriptor.counter;
        Method[] getters = MethodFinder.findGetters(cls, new IsPublicMethod().and(new MethodReturnEquals(propertyType)));
        ObjectProperty[] result = new ObjectProperty[getters.length];
        int current = 0;
        while (current < result.length) {
            Method getter = getters[current];
            String methodName = getter.getName();
            int prefixLength = methodName.startsWith(GET_PREFIX) ?
                    GET_PREFIX.length() :
                    IS_PREFIX.length();
            String propertyName = methodName.substring(prefixLength);
            result[current] = new ObjectProperty(propertyName, getter.getReturnType());
            current++;
            if (i != 0) {
                break;
            }
        }
        return result;
    }

    public static ObjectProperty[] getWritableProperties(Class cls, Class propertyType) {
        int i = PropertyDescriptor.counter;
        Method[] setters = MethodFinder.findSetters(cls, new IsPublicMethod().and(new MethodParametersEqual(true, propertyType)));
        ObjectProperty[] result = new ObjectProperty[setters.length];
        int current = 0;
        while (current < result.length) {
            Method setter = setters[current];
            String propertyName = setter.getName().substring(SET_PREFIX.length());
            result[current] = new ObjectProperty(propertyName, setter.getParameterTypes()[0]);
            current++;
            if (i != 0) {
                break;
            }
        }
        return result;
    }

    public static ObjectProperty[] getWritableProperties(Class cls) {
        return getWritableProperties(cls, null);
    }

    public ObjectProperty(String name, Class type) {
        Assert.isValidString(name);
        this.name = name;
        Assert.notNull(type);
        this.propertyType = type;
    }

    public int compareTo(Object o) {
        ObjectProperty that = (ObjectProperty) o;
        return name.compareTo(that.name);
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
        } catch (Exception e) {
            throw new PropertyException(e, this);
        }
    }

    public Object applyGet(Object object) throws PropertyException {
        int i = PropertyDescriptor.counter;
        MethodNameEquals methodNameEqualsGet = new MethodNameEquals(GET_PREFIX + name);
        MethodNameEquals methodNameEqualsIs = new MethodNameEquals(IS_PREFIX + name);
        UnaryPredicate methodMatcher = methodNameEqualsGet.or(methodNameEqualsIs).and(new MethodReturnEquals(propertyType));

        Object result;
        try {
            result = new MethodInvoker<>(methodMatcher).evaluate(object);
        } catch (Exception e) {
            throw new PropertyException(e, this);
        }

        if (i != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }

        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && getClass() == object.getClass()) {
            ObjectProperty that = (ObjectProperty) object;
            return name.equals(that.name) && propertyType.equals(that.propertyType);
        } else {
            return false;
        }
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

    static {
        SET_PREFIX = decodeString(decodeChars(""));
        IS_PREFIX = decodeString(decodeChars(""));
        GET_PREFIX = decodeString(decodeChars(""));
    }


    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0, maxIndex = chars.length; i < maxIndex; ++i) {
            char currentChar = chars[i];

            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 18;
            }

            chars[i] = (char) (currentChar ^ key);
        }

        return new String(chars).intern();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 18;
        }
        return chars;
    }


    public static class NameExtractor extends UnaryFunction<ObjectProperty, String> {
        @Override
        public String evaluate(ObjectProperty objectProperty) {
            return objectProperty.getName();
        }
    }

}
