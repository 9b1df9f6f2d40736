package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;

public class FieldFinder extends UnaryFunction<Class, Field> {

    private final UnaryPredicate<? super Field> predicate;
    private static final String prefix = decrypt(toCharKey(""));

    public static Field find(Class clazz, UnaryPredicate<? super Field> predicate) {
        if (clazz == null) {
            return null;
        }
        Field field = Algorithms.find(clazz.getDeclaredFields(), predicate);
        return field == null ? find(clazz.getSuperclass(), predicate) : field;
    }

    public FieldFinder(UnaryPredicate<? super Field> predicate) {
        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    @Override
    public Field evaluate(Class clazz) {
        return find(clazz, predicate);
    }

    @Override
    public String toString() {
        return prefix + predicate + '}';
    }

    private static char[] toCharKey(String key) {
        char[] k = key.toCharArray();
        if (k.length < 2) {
            k[0] = (char) (k[0] ^ 49);
        }
        return k;
    }

    private static String decrypt(char[] key) {
        for (int i = 0, keyLength = key.length; i < keyLength; i++) {
            char k;
            switch (i % 5) {
                case 4:
                    k = 49;
                    break;
                case 3:
                    k = 72;
                    break;
                case 2:
                    k = 33;
                    break;
                case 1:
                    k = 47;
                    break;
                default:
                    k = 72;
                    break;
            }
            key[i] = (char) (key[i] ^ k);
        }
        return new String(key).intern();
    }
}
