/*
 * Adapts a legacy Enumeration to the Iterator interface by forwarding hasNext and next to
 * hasMoreElements and nextElement. What the enumeration does once exhausted is passed through
 * unchanged. Removal is not supported because an Enumeration offers no way to delete elements.
 */
package com.elrorio.util.collections;

import java.util.Enumeration;
import java.util.Iterator;

public class EnumerationIterator<T> implements Iterator<T> {

    private final Enumeration<T> base;

    private static final String removeMessage = decodeString(decodeChars(""));

    public static <T> Iterator<T> iterator(Enumeration<T> base) {
        return new EnumerationIterator<T>(base);
    }

    public EnumerationIterator(Enumeration<T> base) {
        this.base = base;
    }

    public boolean hasNext() {
        return base.hasMoreElements();
    }

    public T next() {
        return base.nextElement();
    }

    public void remove() {
        // Throws on every call, whatever the iteration state.
        throw new UnsupportedOperationException(removeMessage);
    }

    private static char[] decodeChars(String str) {
        char[] b = str.toCharArray();
        if (b.length < 2) {
            b[0] ^= 0x5d;
        }
        return b;
    }

    // XOR each char with a five-value rolling key
    private static String decodeString(char[] b) {
        for (int i = 0; i < b.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 37; break;
                case 1: key = 111; break;
                case 2: key = 101; break;
                case 3: key = 36; break;
                default: key = 93; break;
            }
            b[i] = (char) (b[i] ^ key);
        }
        return new String(b).intern();
    }
}
