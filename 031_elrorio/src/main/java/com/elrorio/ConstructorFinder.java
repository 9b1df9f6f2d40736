package com.elrorio;

import java.lang.reflect.Constructor;

public class ConstructorFinder extends LoopFlags<Class, Constructor> {
    public static Constructor findConstructor(Class cls, Predicate<? super Constructor> predicate) {
        if (cls == null) {
            return null;
        }
        return CollectionSearch.findFirst(cls.getDeclaredConstructors(), predicate);
    }

    private final Predicate<? super Constructor> predicate;

    public ConstructorFinder(Predicate<? super Constructor> predicate) {
        Checks.requireNonNull(predicate);
        this.predicate = predicate;
    }

    @Override
    public Constructor apply(Class cls) {
        return findConstructor(cls, predicate);
    }
    private static final String label = decodeString(decodeChars(""));

    @Override
    public String toString() {
        return label + predicate + '}';
    }
    private static char[] decodeChars(String string) {
        char[] array = string.toCharArray();
        if (array.length < 2) {
            char key = (char) 0x9;
            array[0] ^= key;
        }
        return array;
    }
    private static String decodeString(char[] array) {
        char[] alpha = array;
        for (int i = 0, len = alpha.length, index = i, alphaLen = len; index < alphaLen; index++) {
            int position = index;
            char[] chars = alpha;
            char original = chars[position];
            char decoded = (char) (original ^ (index % 5 == 0 ? 17 : index % 5 == 1 ? 57 : index % 5 == 2 ? 67 : index % 5 == 3 ? 27 : 9));
            alpha[position] = decoded;
        }
        return new String(alpha).intern();
    }
}
