package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

public class ObjectProperty implements Comparable {

    private static final String GET_PREFIX        = fromXorChars(toXorChars(""));
    private static final String IS_PREFIX         = fromXorChars(toXorChars(""));
    private static final String SET_PREFIX        = fromXorChars(toXorChars(""));

    private final String         name;
    private final Class        propertyType;

    public static ObjectProperty[] getReadableProperties(Class target, Class propertyType) {
        Method[] methods = MethodFinder.findGetters(target, (new IsPublicMethod()).and(new MethodReturnEquals(propertyType)));
        ObjectProperty[] properties = new ObjectProperty[ methods.length ];
        for ( int i = 0; i < properties.length; i++ ) {
            Method method = methods[ i ];
            String name = method.getName();
            name = name.substring(name.startsWith(GET_PREFIX) ? GET_PREFIX.length() : IS_PREFIX.length());
            properties[ i ] = new ObjectProperty(name, method.getReturnType());
        }
        return properties;
    }


    public static ObjectProperty[] getWritableProperties(Class target, Class propertyType) {
        Method[] methods = MethodFinder.findSetters(target, (new IsPublicMethod()).and(new MethodParametersEqual(true, propertyType)));
        ObjectProperty[] properties = new ObjectProperty[ methods.length ];
        for ( int i = 0; i < properties.length; i++ ) {
            Method method = methods[ i ];
            String name = method.getName().substring(SET_PREFIX.length());
            properties[ i ] = new ObjectProperty(name, method.getParameterTypes()[ 0 ]);
        }
        return properties;
    }


    public static ObjectProperty[] getWritableProperties(Class target) {
        return getWritableProperties(target, null);
    }


    public ObjectProperty(String name, Class propertyType) {
        Assert.isValidString(name);
        this.name = name;
        Assert.notNull(propertyType);
        this.propertyType = propertyType;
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


    public void applySet(Object on, Object value) throws PropertyException {
        try {
            MethodInvoker.invoke(on, SET_PREFIX + name, value);
        } catch (Exception e) {
            throw new PropertyException(e, this);
        }
    }


    public Object applyGet(Object on) throws PropertyException {
        UnaryPredicate isReadable = (new MethodNameEquals(GET_PREFIX + name)).or(new MethodNameEquals(IS_PREFIX + name)).and(new MethodReturnEquals(propertyType));
        try {
            MethodInvoker<Object> getMethod = new MethodInvoker<Object>(isReadable);
            return getMethod.evaluate(on);
        } catch (Exception e) {
            throw new PropertyException(e, this);
        }
    }


    @Override
    public boolean equals(Object obj) {
        if ( this == obj )
            return true;
        if ( obj == null || getClass() != obj.getClass() )
            return false;

        ObjectProperty that = (ObjectProperty) obj;
        return name.equals(that.name) && propertyType.equals(that.propertyType);

    }


    @Override
    public int hashCode() {
        int result;
        result = name.hashCode();
        result = 31 * result + propertyType.hashCode();
        return result;
    }


    public static class NameExtractor extends UnaryFunction<ObjectProperty, String> {

        @Override
        public String evaluate(ObjectProperty property) {
            return property.getName();
        }

    }


    @Override
    public String toString() {
        return name;
    }


    // Decodes the XOR-encoded string constants above.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }


    private static String fromXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
