package com.elrorio.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator for arrays.
 *
 * @param <T> the array data type
 */
public class ArrayIterator<T> implements Iterator<T> {


    public static <T> Iterator<T> of(T[] items) {
        return new ArrayIterator<T>(items);
    }

    private final T[] items;
    private int position;


    public ArrayIterator(T[] items) {
        this.items = items;
        this.position = -1;
    }

    @Override
    public boolean hasNext() {
        return position < items.length - 1;
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        return items[++position];
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException(unsupportedMessage);
    }


    private static final String unsupportedMessage;
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (
                    chars[index] ^ (79 ^
                    ((index % 7) == 0 ? 113 :
                    ((index % 7) == 1 ? 67 :
                    ((index % 7) == 2 ? 5 :
                    ((index % 7) == 3 ? 18 :
                    ((index % 7) == 4 ? 99 :
                    ((index % 7) == 5 ? 38 :
                    24)))))))
            );
            index++;
        } while (index < chars.length);
        unsupportedMessage = new String(chars).intern();
    }
}
