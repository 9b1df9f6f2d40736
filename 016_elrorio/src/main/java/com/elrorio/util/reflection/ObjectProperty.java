package com.elrorio.util.reflection;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

/**
 * Encapsulates a bean property.  Provides reflection-based "get" and "set" methods and name and property type access.
 */
public class ObjectProperty implements Comparable {

    private static final String GET_PREFIX = decrypt(stringToChars(""));
    private static final String IS_PREFIX  = decrypt(stringToChars(""));
    private static final String SET_PREFIX = decrypt(stringToChars(""));

    private final String name;
    private final Class  propertyType;

    /**
     * Returns an array of all readable properties on the class.
     *
     * @param cls           class on which to operate
     * @param propertyType  return type the property getters must have
     * @return array of readable properties on the class
     */
    public static ObjectProperty[] getReadableProperties(Class cls, Class propertyType) {
        int flowCounter = FieldType.flowCounter;
        Method[] readMethods =
            MethodFinder.findGetters(cls, new IsPublicMethod().and(new MethodReturnEquals(propertyType)));
        ObjectProperty[] properties = new ObjectProperty[readMethods.length];
        for (int i = 0; i < properties.length; i ++) {
            Method method = readMethods[i];
            String methodName = method.getName();
            String propertyName =
                methodName.substring(methodName.startsWith(GET_PREFIX) ? GET_PREFIX.length() : IS_PREFIX.length());
            properties[i] = new ObjectProperty(propertyName, method.getReturnType());
            if (flowCounter != 0) {
                break;
            }
        }
        return properties;
    }

    /**
     * Returns an array of all writable properties on the class.
     *
     * @param cls           class on which to operate
     * @param propertyType  parameter type the property setters must have
     * @return array of writable properties on the class
     */
    public static ObjectProperty[] getWritableProperties(Class cls, Class propertyType) {
        int flowCounter = FieldType.flowCounter;
        Method[] writeMethods =
            MethodFinder.findSetters(cls, new IsPublicMethod().and(new MethodParametersEqual(true, propertyType)));
        ObjectProperty[] properties = new ObjectProperty[writeMethods.length];
        for (int i = 0; i < properties.length; i ++) {
            Method method = writeMethods[i];
            String propertyName = method.getName().substring(SET_PREFIX.length());
            properties[i] = new ObjectProperty(propertyName, method.getParameterTypes()[0]);
            if (flowCounter != 0) {
                break;
            }
        }
        return properties;
    }

    public static ObjectProperty[] getWritableProperties(Class cls) {
        return getWritableProperties(cls, null);
    }

    public ObjectProperty(String name, Class propertyType) {
        Assert.isValidString(name);
        this.name = name;

        Assert.notNull(propertyType);
        this.propertyType = propertyType;
    }

    public int compareTo(Object o) {
        ObjectProperty otherProperty = (ObjectProperty) o;
        return name.compareTo(otherProperty.name);
    }

    public String getName() {
        return name;
    }

    public Class getPropertyType() {
        return propertyType;
    }

    /**
     * Uses reflection to execute a property setter method.
     *
     * @param object        object on which to set property
     * @param value         value of property
     * @throws PropertyException if the setter method cannot be found or executed successfully
     */
    public void applySet(Object object, Object value) throws PropertyException {
        try {
            MethodInvoker.invoke(object, SET_PREFIX + name, value);
        } catch (Exception e) {
            throw new PropertyException(e, this);
        }
    }

    /**
     * Gets the value of a property via reflection executing an accessor method.
     *
     * @param object    object on which the method will execute
     * @return the value of the property
     * @throws PropertyException if the accessor method cannot be found or cannot execute successfully
     */
    public Object applyGet(Object object) throws PropertyException {
        int flowCounter = FieldType.flowCounter;
        UnaryPredicate condition = new MethodNameEquals(GET_PREFIX + name).or(new MethodNameEquals(IS_PREFIX + name))
                .and(new MethodReturnEquals(propertyType));
        Object value;
        try {
            value = new MethodInvoker(condition).evaluate(object);
        } catch (Exception e) {
            throw new PropertyException(e, this);
        }
        if (flowCounter != 0) {
            Message.flowFlag = !Message.flowFlag;
        }
        return value;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ObjectProperty objectProperty = (ObjectProperty) o;

        if (!name.equals(objectProperty.name)) {
            return false;
        }
        return propertyType.equals(objectProperty.propertyType);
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

    private static char[] stringToChars(String str)
    {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2E;
        }
        return chars;
    }

    private static String decrypt(char[] chars)
    {
        for (int i = 0, l = chars.length; l > i; i ++) {
            chars[i] ^= (0 == i % 5) ? 0x63 : ((1 == i % 5) ? 0x20 : ((2 == i % 5) ? 0x5E : ((3 == i % 5) ? 0x18 : 0x2E)));
        }
        return (new String(chars)).intern();
    }
}
