package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Constructor;

public class ConstructorFinder extends UnaryFunction<Class, Constructor> {

    private final UnaryPredicate<? super Constructor> predicate;
    private static final String prefix = decrypt(toCharKey(""));

    public static Constructor find(Class clazz, UnaryPredicate<? super Constructor> predicate) {
        return clazz == null ? null : Algorithms.find(clazz.getDeclaredConstructors(), predicate);
    }

    public ConstructorFinder(UnaryPredicate<? super Constructor> predicate) {
        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    @Override
    public Constructor evaluate(Class clazz) {
        return find(clazz, predicate);
    }

    @Override
    public String toString() {
        return prefix + predicate + '}';
    }

    private static char[] toCharKey(String key) {
        char[] k = key.toCharArray();
        if (k.length < 2) {
            k[0] = (char) (k[0] ^ 68);
        }
        return k;
    }

    private static String decrypt(char[] key) {
        for (int i = 0, keyLength = key.length; i < keyLength; i++) {
            char k;
            switch (i % 5) {
                case 4:
                    k = 68;
                    break;
                case 3:
                    k = 101;
                    break;
                case 2:
                    k = 79;
                    break;
                case 1:
                    k = 74;
                    break;
                default:
                    k = 9;
                    break;
            }
            key[i] = (char) (key[i] ^ k);
        }
        return new String(key).intern();
    }
}
