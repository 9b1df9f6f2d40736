package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;

public class FieldSetter extends UnaryFunction<Object, Object> {

    private final UnaryPredicate<? super Field> predicate;
    private final Object value;
    private static final String[] encodedStrings;

    public static Object set(Object object, UnaryPredicate<? super Field> predicate, Object value) throws ReflectionException {
        try {
            Class<?> objectClass = (object instanceof Class) ? (Class<?>) object : object.getClass();
            Field field = FieldFinder.find(objectClass, predicate);
            field.setAccessible(true);
            field.set(object, value);
            return object;
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static Object set(Object object, String fieldName, Object value) throws ReflectionException {
        return set(object, new FieldNameEquals(fieldName), value);
    }

    public FieldSetter(UnaryPredicate<? super Field> predicate, Object value) {
        Assert.notNull(predicate);
        this.predicate = predicate;
        this.value = value;
    }

    @Override
    public Object evaluate(Object object) {
        try {
            return set(object, predicate, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return encodedStrings[0] + predicate + encodedStrings[1] + value + '}';
    }

    static {
        encodedStrings = new String[]{
            decodeString(decodeChars("")),decodeString(decodeChars(""))
        };
    }


    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0, maxIndex = chars.length; i < maxIndex; ++i) {
            char currentChar = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 79;
            }

            chars[i] = (char) (currentChar ^ key);
        }

        return new String(chars).intern();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 79;
        }
        return chars;
    }

}
