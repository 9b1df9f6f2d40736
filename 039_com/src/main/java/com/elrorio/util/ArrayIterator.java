package com.elrorio.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/************************************************************
 * Simple implementation of an Iterator that iterates over an array
 * structure. Simply "decorates" the array instance with a next and hasNext
 * interface.
 ************************************************************/
public class ArrayIterator<T> implements Iterator<T> {
    private final T[] items;
    private int index;
    private static final String unsupportedMessage;

    static {
        char[] chars = "".toCharArray();
        int j = 0;
        do {
            int k;
            switch (j % 7) {
                case 0:
                    k = 42;
                    break;
                case 1:
                    k = 120;
                    break;
                case 2:
                    k = 25;
                    break;
                case 3:
                    k = 70;
                    break;
                case 4:
                    k = 70;
                    break;
                case 5:
                    k = 119;
                    break;
                default:
                    k = 114;
            }
            chars[j] = (char) (chars[j] ^ (102 ^ k));
        } while (++j < chars.length);
        unsupportedMessage = new String(chars).intern();
    }

    public static <T> Iterator<T> of(T[] items) {
        return new ArrayIterator<T>(items);
    }


    public ArrayIterator(T[] items) {
        super();
        this.items = items;
        this.index = -1;
    }

    @Override
    public boolean hasNext() {
        return index < items.length - 1;
    }

    @Override
    public T next() {
            if (!hasNext())
                throw new NoSuchElementException();

        return items[++index];
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException(unsupportedMessage);
    }
}
