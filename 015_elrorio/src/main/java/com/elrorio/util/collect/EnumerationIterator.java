package com.elrorio.util.collect;

import java.util.Enumeration;
import java.util.Iterator;

public class EnumerationIterator<T> implements Iterator<T> {
    
    public static <T> Iterator<T> fromEnumeration(Enumeration<T> enumeration) {
        return new EnumerationIterator<>(enumeration);
    }

    public static <T> Iterable<T> asIterable(Enumeration enumeration) {
        return new EnumerationIterable(enumeration);
    }

    public EnumerationIterator(Enumeration<T> enumeration) {
        this.enumeration = enumeration;
    }

    @Override
    public boolean hasNext() {
        return enumeration.hasMoreElements();
    }

    @Override
    public T next() {
        return enumeration.nextElement();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException(strings);
    }
    
    private final Enumeration<T> enumeration;

    // Unmasks a stored string with this class's repeating XOR key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    private static final String strings = decode("");
}
