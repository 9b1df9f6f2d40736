package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;

/**
 * Given a specified class and a predicate, field finder finds the
 * first field matching predicate conditions at class declared fields or any
 * of its super-classes.
 */
public class FieldFinder extends UnaryFunction<Class, Field> {

    public static Field find(Class cls, UnaryPredicate<? super Field> predicate) {
        if (cls == null) {
            return null;
        }
        Field found = Algorithms.find(cls.getDeclaredFields(), predicate);
        return  found != null ? found : find(cls.getSuperclass(), predicate);
    }

    public FieldFinder(UnaryPredicate<? super Field> predicate) {
        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    @Override
    public Field evaluate(Class cls) {
        return find(cls, predicate);
    }

    @Override
    public String toString() {
        return message + predicate + '}';
    }

    private final UnaryPredicate<? super Field> predicate;

    private static final String message = decode(toChars(""));

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    // Restores a stored string by XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            int c = (int) chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x62;
                    break;
                case 1:
                    c ^= 0x0e;
                    break;
                case 2:
                    c ^= 0x01;
                    break;
                case 3:
                    c ^= 0x69;
                    break;
                case 4:
                    c ^= 0x12;
                    break;
            }
            chars[i] = (char) c;
        }
        return (new String(chars)).intern();
    }
}
