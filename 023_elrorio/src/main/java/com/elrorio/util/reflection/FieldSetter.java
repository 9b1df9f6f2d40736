package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;

public class FieldSetter extends UnaryFunction<Object, Object> {

    private final UnaryPredicate<? super Field> predicate;
    private final Object value;

    public static Object set(Object obj, UnaryPredicate< ? super Field> predicate, Object value) throws ReflectionException {
        try {
            Field field = FieldFinder.find((obj instanceof Class) ? (Class) obj : obj.getClass(), predicate);
            field.setAccessible(true);
            field.set(obj, value);
            return obj;
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static Object set(Object obj, String name, Object value) throws ReflectionException {
        return set(obj, new FieldNameEquals(name), value);
    }

    public FieldSetter(UnaryPredicate<? super Field> predicate, Object value) {
        Assert.notNull(predicate);
        this.predicate = predicate;
        this.value = value;
    }

    public Object evaluate(Object obj) {
        try {
            return set(obj, predicate, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String toString() {
        return strings[0] + predicate + strings[1] + value + '}';
    }

    private static final String[] strings = {
            decodeKeyed(toKeyChars("")),
            decodeKeyed(toKeyChars(""))};

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key to restore a constant string.
    private static String decodeKeyed(char[] chars) {
        for (int i = 0, key = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: key = 0x44; break;
                case 1: key = 0x6c; break;
                case 2: key = 0x6e; break;
                case 3: key = 0x5b; break;
                default: key = 0x6f;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
