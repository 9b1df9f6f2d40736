/*
 * Walks a caller's array from first to last element, holding the array reference rather than a
 * copy. index starts at -1 and next pre-increments it, so index is the position of the element
 * last returned. remove is not supported.
 */
package com.elrorio;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator<T> implements Iterator<T> {

    private final T[] items;
    private int index;

    private static final String message = xorDecode(toXorChars(""));

    public static <T> Iterator<T> iteratorOf(T[] items) {
        return new ArrayIterator<T>(items);
    }

    public ArrayIterator(T[] items) {
        this.items = items;
        this.index = -1;
    }

    @Override
    public boolean hasNext() {
        // The last index is length - 1, so an empty array gives -1 < -1, which is false, and
        // nothing is returned; for length 3, hasNext turns false once index reaches 2.
        return index < items.length - 1;
    }

    @Override
    public T next() {
        if (!hasNext()) throw new NoSuchElementException();
        return items[++index];
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException(message);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] = (char)(chars[0] ^ 127);
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int j = 0, len = chars.length; j < len; j++) {
            chars[j] = (char)(chars[j] ^ (j % 5 == 0 ? 72 : j % 5 == 1 ? 100 : j % 5 == 2 ? 115
                    : j % 5 == 3 ? 124 : 127));
        }
        return new String(chars).intern();
    }
}
