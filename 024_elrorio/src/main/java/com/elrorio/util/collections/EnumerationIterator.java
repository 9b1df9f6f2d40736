/*
 * Adapts a legacy Enumeration to the Iterator interface so it can feed the other iterator
 * adapters. hasNext and next forward straight to the enumeration, and remove always throws.
 */
package com.elrorio.util.collections;

import java.util.Enumeration;
import java.util.Iterator;

public class EnumerationIterator<T> implements Iterator<T> {

    /**
     * Static factory that returns the adapter typed as a plain Iterator; FilterIterator and
     * TransformIterator use it for their Enumeration overloads.
     */
    public static <T> Iterator<T> iterator(Enumeration<T> base) {
        return new EnumerationIterator<T>(base);
    }

    private final Enumeration<T> base;

    private static final String removeMessage;

    public EnumerationIterator(Enumeration<T> base) {
        this.base = base;
    }

    public boolean hasNext() {
        return base.hasMoreElements();
    }

    public T next() {
        // Past the end, nextElement throws NoSuchElementException under the Enumeration contract,
        // so the Iterator contract holds without a check here.
        return base.nextElement();
    }

    public void remove() {
        // An Enumeration has no way to remove, so every call fails, carrying the message built
        // once in the static block.
        throw new UnsupportedOperationException(removeMessage);
    }

    // Decodes the obfuscated message constant with a rotating XOR key.
    static {
        char[] chars;
        int length = (chars = decodeChars("")).length;

        for(int i = 0; i < length; ++i) {
            switch(i % 5) {
            case 0:
                chars[i] ^= 102;
                break;
            case 1:
                chars[i] ^= 75;
                break;
            case 2:
                chars[i] ^= 97;
                break;
            case 3:
                chars[i] ^= 102;
                break;
            default:
                chars[i] ^= 124;
            }
        }

        removeMessage = (new String(chars)).intern();
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            int first = chars[0];
            int pos = 0;
            chars[pos] = (char)(first ^ 124);
        }

        return chars;
    }
}
