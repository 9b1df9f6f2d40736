package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Constructor;

public class ConstructorFinder extends UnaryFunction<Class, Constructor> {
    private final UnaryPredicate<? super Constructor> predicate;

    public static Constructor find(Class clazz, UnaryPredicate<? super Constructor> predicate) {
        if (clazz == null) {
            return null;
        }
        return Algorithms.find(clazz.getDeclaredConstructors(), predicate);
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

    private static final String prefix = decodeString(decodeChars(""));

    // Reverses the XOR masking applied to the string constants.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 25;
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
