package com.elrorio.util;

import java.util.Enumeration;
import java.util.Iterator;

public class EnumerationIterable<T> implements Iterable<T> {

    private final Enumeration<T> source;
    private static final String PREFIX;

    // Decodes the obfuscated string constant
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 76;
                    break;
                case 4:
                    key = 70;
                    break;
                case 5:
                    key = 24;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (113 ^ key));
        }
        PREFIX = new String(chars).intern();
    }

    public static <T> Iterable<T> of(Enumeration enumeration) {
        return new EnumerationIterable<T>(enumeration);
    }

    public EnumerationIterable(Enumeration<T> source) {
        Check.notNull(source);

        this.source = source;
    }

    public String toString() {
        return PREFIX +
                source +
                '}';
    }

    public Iterator<T> iterator() {
        return new EnumerationIterator(this);
    }

    static Enumeration sourceOf(EnumerationIterable iterable) {
        return iterable.source;
    }

}
