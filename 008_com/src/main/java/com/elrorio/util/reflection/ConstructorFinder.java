package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Constructor;

/**
 * Given a specified class and a predicate, constructor finder finds
 * the first constructor matching predicate conditions among class declared
 * constructors.
 */
public class ConstructorFinder extends UnaryFunction<Class, Constructor> {

    public static Constructor find(Class cls, UnaryPredicate<? super Constructor> predicate) {
        if (cls == null) {
            return null;
        }
        return Algorithms.find(cls.getDeclaredConstructors(), predicate);
    }

    public ConstructorFinder(UnaryPredicate<? super Constructor> predicate) {
        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    @Override
    public Constructor evaluate(Class cls) {
        return find(cls, predicate);
    }

    @Override
    public String toString() {
        return message + predicate + '}';
    }

    private final UnaryPredicate<? super Constructor> predicate;

    private static final String message = decode(toChars(""));

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x11;
        }
        return chars;
    }

    // Restores a stored string by XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            int c = (int) chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x43;
                    break;
                case 1:
                    c ^= 0x3c;
                    break;
                case 2:
                    c ^= 0x31;
                    break;
                case 3:
                    c ^= 0x45;
                    break;
                case 4:
                    c ^= 0x11;
                    break;
            }
            chars[i] = (char) c;
        }
        return (new String(chars)).intern();
    }
}
