package com.elrorio.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator<T> implements Iterator<T> {

    private final T[] array;
    private int index;
    private static final String REMOVE_MESSAGE;

    static {
        char[] decoded = "".toCharArray();
        for (int i = 0, keyLen = decoded.length; i == 0 || i < keyLen; i++) {
            decoded[i] = (char) (decoded[i] ^ ((12 ^ (i % 7 == 0 ? 52 : i % 7 == 1 ? 79 : i % 7 == 2 ? 56 : i % 7 == 3 ? 37 : i % 7 == 4 ? 84 : i % 7 == 5 ? 104 : 118))));
        }
        REMOVE_MESSAGE = new String(decoded).intern();
    }

    public static <T> Iterator<T> of(T[] array) {
        return new ArrayIterator<T>(array);
    }

    /**
     * An iterator to iterate the elements of an array
     *
     * @param array the array to iterate over
     */
    public ArrayIterator(T[] array) {
        this.array = array;
        index = -1;
    }

    /**
     * Returns {@code true} if the iteration has more elements.
     *
     * @return true if the iteration has more elements
     */
    public boolean hasNext() {
        return index < array.length - 1;
    }

    /**
     * Returns the next element in the iteration. It is recommended to check {@link #hasNext()} before calling {@code next()}.
     *
     * @return the next element in the iteration
     *
     * @throws java.util.NoSuchElementException
     * iteration has no more elements
     */
    public T next() {
        if (!hasNext())
            throw new NoSuchElementException();
        return array[++index];
    }

    /**
     * Do not use. Iterators against arrays cannot remove elements and as such any call to this method results in an {@link
     * UnsupportedOperationException}
     *
     * @throws UnsupportedOperationException
     */
    public void remove() {
        throw new UnsupportedOperationException(REMOVE_MESSAGE);
    }

}
