package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;

public class FieldGetter<T> extends UnaryFunction<Object, T> {

    private final UnaryPredicate<? super Field> predicate;
    private static final String prefix = decrypt(toCharKey(""));

    public static <T> T get(Object target, UnaryPredicate<? super Field> predicate) throws ReflectionException {
        try {
            Field field = FieldFinder.find(target instanceof Class ? (Class) target : target.getClass(), predicate);
            field.setAccessible(true);
            return (T) field.get(target);
        }
        catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static <T> T get(Object object, String fieldName) throws ReflectionException {
        return get(object, new FieldNameEquals(fieldName));
    }

    public FieldGetter(UnaryPredicate<? super Field> predicate) {
        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    @Override
    public T evaluate(Object object) {
        try {
            return get(object, predicate);
        }
        catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return prefix + predicate + '}';
    }

    private static char[] toCharKey(String key) {
        char[] k = key.toCharArray();
        if (k.length < 2) {
            k[0] = (char) (k[0] ^ 123);
        }
        return k;
    }

    private static String decrypt(char[] key) {
        for (int i = 0, keyLength = key.length; i < keyLength; i++) {
            char k;
            switch (i % 5) {
                case 4:
                    k = 123;
                    break;
                case 3:
                    k = 127;
                    break;
                case 2:
                    k = 75;
                    break;
                case 1:
                    k = 7;
                    break;
                default:
                    k = 67;
                    break;
            }
            key[i] = (char) (key[i] ^ k);
        }
        return new String(key).intern();
    }
}
