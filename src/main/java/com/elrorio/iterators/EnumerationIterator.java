package com.elrorio.iterators;

import java.util.Enumeration;
import java.util.Iterator;

public class EnumerationIterator<T> implements Iterator<T> {

    public static <T> Iterator<T> of(Enumeration<T> enumeration) {
        return new EnumerationIterator<T>(enumeration);
    }

    private final Enumeration<T> enumeration;
    // Text is stored masked and unmasked once when the class loads.
    private static final String REMOVE_MESSAGE = decode("");

    public EnumerationIterator(Enumeration<T> enumeration) {
        this.enumeration = enumeration;
    }

    public boolean hasNext() {
        return enumeration.hasMoreElements();
    }

    public T next() {
        return enumeration.nextElement();
    }

    public void remove() {
        throw new UnsupportedOperationException(REMOVE_MESSAGE);
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 81;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
