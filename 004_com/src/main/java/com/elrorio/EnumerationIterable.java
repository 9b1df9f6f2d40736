package com.elrorio;

import java.util.Enumeration;
import java.util.Iterator;

public class EnumerationIterable<T> implements Iterable<T> {

    private static final String prefix = unscramble(toScrambledChars(""));

    final Enumeration<T> enumeration;

    public static <T> Iterable<T> wrap(Enumeration enumeration) {
        return new EnumerationIterable(enumeration);
    }

    public EnumerationIterable(Enumeration<T> enumeration) {
        Preconditions.requireNonNull(enumeration);
        this.enumeration = enumeration;
    }

    public String toString() {
        return prefix + this.enumeration + '}';
    }

    public Iterator<T> iterator() {
        return new EnumerationIterator(this);
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 92);
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 75 : i % 5 == 1 ? 5 : i % 5 == 2 ? 30 : i % 5 == 3 ? 111 : 92));
        }
        return new String(chars).intern();
    }
}
