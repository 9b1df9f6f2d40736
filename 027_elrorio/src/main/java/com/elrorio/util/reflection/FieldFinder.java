package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;

public class FieldFinder extends UnaryFunction<Class, Field> {
    private final UnaryPredicate<? super Field> predicate;

    public static Field find(Class owner, UnaryPredicate<? super Field> predicate) {
        if (owner == null) { return null; }
        Field field = Algorithms.find(owner.getDeclaredFields(), predicate);
        return field != null ? field : find(owner.getSuperclass(), predicate);
    }

    public FieldFinder(UnaryPredicate<? super Field> predicate) {
        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    @Override
    public Field evaluate(Class owner) {
        return find(owner, predicate);
    }

    private final static String toStringPrefix = decode(prepareChars(""));

    @Override
    public String toString() {
        return toStringPrefix + predicate + '}';
    }

    private static char[] prepareChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2)
            charArray[0] = (char) (charArray[0] ^ 0x49);
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int index = 0, length = charArray.length; length > index; index++) {
            char current = charArray[index];
            int keyPart;
            switch (index % 5) {
                case 0:
                    keyPart = 0x53;
                    break;
                case 1:
                    keyPart = 0xd;
                    break;
                case 2:
                    keyPart = 0x49;
                    break;
                case 3:
                    keyPart = 0x6a;
                    break;
                default:
                    keyPart = 0x49;
                    break;
            }
            charArray[index] = (char) (current ^ keyPart);
        }
        return new String(charArray).intern();
    }
}
