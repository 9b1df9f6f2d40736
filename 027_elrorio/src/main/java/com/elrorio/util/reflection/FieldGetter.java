package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;

public class FieldGetter<T> extends UnaryFunction<Object, T> {
    private final UnaryPredicate<? super Field> predicate;

    public static <T> T get(Object owner, UnaryPredicate<? super Field> predicate) throws ReflectionException {
        try {
            Field field = FieldFinder.find(owner instanceof Class ? (Class) owner : owner.getClass(), predicate);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static <T> T get(Object owner, String name) throws ReflectionException {
        return get(owner, new FieldNameEquals(name));
    }

    public FieldGetter(UnaryPredicate<? super Field> predicate) {
        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    @Override
    public T evaluate(Object target) {
        try {
            return get(target, predicate);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private final static String toStringPrefix = decode(prepareChars(""));

    @Override
    public String toString() {
        return toStringPrefix + predicate + '}';
    }

    private static char[] prepareChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2)
            charArray[0] = (char) (charArray[0] ^ 0x30);
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int index = 0, length = charArray.length; length > index; index++) {
            char current = charArray[index];
            int keyPart;
            switch (index % 5) {
                case 0:
                    keyPart = 0x4f;
                    break;
                case 1:
                    keyPart = 0x3e;
                    break;
                case 2:
                    keyPart = 0x67;
                    break;
                case 3:
                    keyPart = 0x66;
                    break;
                default:
                    keyPart = 0x30;
                    break;
            }
            charArray[index] = (char) (current ^ keyPart);
        }
        return new String(charArray).intern();
    }
}
