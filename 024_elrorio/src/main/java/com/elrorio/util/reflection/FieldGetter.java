package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;

public class FieldGetter<T> extends UnaryFunction<Object, T> {
    private final UnaryPredicate<? super Field> predicate;

    @SuppressWarnings({"unchecked"})
    public static <T> T get(Object source, UnaryPredicate<? super Field> predicate) throws ReflectionException {
        try {
            Class sourceClass = source instanceof Class ? (Class) source : source.getClass();
            Field field = FieldFinder.find(sourceClass, predicate);
            field.setAccessible(true);
            return (T) field.get(source);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static <T> T get(Object source, String fname) throws ReflectionException {
        return get(source, new FieldNameEquals(fname));
    }

    public FieldGetter(UnaryPredicate<? super Field> predicate) {
        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public T evaluate(Object source) {
        try {
            return get(source, predicate);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return prefix + predicate + '}';
    }

    private static final String prefix = decodeString(decodeChars(""));

    // Reverses the XOR masking applied to the string constants.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
