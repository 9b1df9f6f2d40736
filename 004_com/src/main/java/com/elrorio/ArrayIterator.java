/*
 * Walks an array from first to last element as a read-only Iterator. index holds the position last
 * returned and starts at -1, so the first next() pre-increments it to 0. hasNext compares that
 * position with the last valid index, and remove throws instead of deleting.
 */
package com.elrorio;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator<T> implements Iterator<T> {

    private final T[] items;
    private int index;

    public static <T> Iterator<T> of(T[] items) {
        return new ArrayIterator(items);
    }

    public ArrayIterator(T[] items) {
        this.items = items;
        this.index = -1;
    }

    public boolean hasNext() {
        // For a three-element array this is true while index is -1, 0 or 1 and false at 2; an
        // empty array gives false at once, since -1 < -1 fails.
        return index < items.length - 1;
    }

    public T next() {
        if (!hasNext())
            throw new NoSuchElementException();

        return items[++index];
    }

    public void remove() {
        throw new UnsupportedOperationException(removeMessage);
    }

    private final static String removeMessage = decodeString(decodeChars(""));

    private static char[] decodeChars(String eString) {
        char[] cs = eString.toCharArray();
        if (cs.length >= 2)
            return cs;
        cs[0] ^= 49;
        return cs;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, length = cs.length; length > i; ++i)
            cs[i] ^= switch (i % 5) {
                case 0 -> 33;
                case 1 -> 65;
                case 2 -> 15;
                case 3 -> 31;
                default -> 49;
            };
        return new String(cs).intern();
    }
}
