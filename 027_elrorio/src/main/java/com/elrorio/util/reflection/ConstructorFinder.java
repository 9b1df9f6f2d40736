package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Constructor;

public class ConstructorFinder extends UnaryFunction<Class, Constructor> {
    private final UnaryPredicate<? super Constructor> predicate;

    public static Constructor find(Class owner, UnaryPredicate<? super Constructor> predicate) {
        if (owner == null) { return null; }
        return Algorithms.find(owner.getDeclaredConstructors(), predicate);
    }

    public ConstructorFinder(UnaryPredicate<? super Constructor> predicate) {
        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    @Override
    public Constructor evaluate(Class owner) {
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
            charArray[0] = (char) (charArray[0] ^ 0x61);
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int index = 0, length = charArray.length; length > index; index++) {
            char current = charArray[index];
            int keyPart;
            switch (index % 5) {
                case 0:
                    keyPart = 0x39;
                    break;
                case 1:
                    keyPart = 0x2f;
                    break;
                case 2:
                    keyPart = 0x77;
                    break;
                case 3:
                    keyPart = 0x25;
                    break;
                default:
                    keyPart = 0x61;
                    break;
            }
            charArray[index] = (char) (current ^ keyPart);
        }
        return new String(charArray).intern();
    }
}
