package com.elrorio.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An {@link Iterator} over the elements of an array.
 * <p>
 * This iterator does not support the {@link #remove()} operation.
 */
public class ArrayIterator<T> implements Iterator<T> {

    /**
     * Constructs and returns a new {@link ArrayIterator}.
     */
    public static <T> Iterator<T> iteratorOf(T[] array) {
        return new ArrayIterator<T>(array);
    }

    private final T[] items;
    private int      index;

    /**
     * Constructs a new {@link ArrayIterator}.
     */
    public ArrayIterator(T[] items) {
        this.items = items;
        index = -1;
    }

    /**
     * Returns <code>true</code> iff iteration has at least one element left.
     * 
     */
    public boolean hasNext() {
        return index < items.length - 1;
    }

    /**
     * Returns the next element in iteration.
     * 
     */
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        return items[++index];
    }

    /**
     * Not supported.
     * 
     */
    public void remove() {
        throw new UnsupportedOperationException(removeMessage);
    }

    private static final String removeMessage;
    static {
        // Decodes the obfuscated message
        char[] d = "".toCharArray();
        char[] key = new char[] { 0x5B, 0x5D, 0x56, 0x68, 0x2F, 0x10, 0x4A };
        int i = 0;
        do {
            d[i] = (char) (d[i] ^ (107 ^ key[i % 7]));
            i++;
        } while (i < d.length);
        removeMessage = new String(d).intern();
    }
}
