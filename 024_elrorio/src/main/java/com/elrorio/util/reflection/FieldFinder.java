package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;

public class FieldFinder extends UnaryFunction<Class, Field> {
    private final UnaryPredicate<? super Field> predicate;

    public static Field find(Class clazz, UnaryPredicate<? super Field> predicate) {
        if (clazz == null) {
            return null;
        }
        Field field = Algorithms.find(clazz.getDeclaredFields(), predicate);
        return field != null ? field : find(clazz.getSuperclass(), predicate);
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

    private static final String prefix = decodeString(decodeChars(""));

    // Reverses the XOR masking applied to the string constants.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
