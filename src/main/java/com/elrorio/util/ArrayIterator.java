package com.elrorio.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An {@link Iterator} that makes use of mutable array indices to
 * provide arrays with an iterator contract.
 *
 */
public class ArrayIterator<T> implements Iterator<T> {

    private final T[] items;

    private int index;

    public static <T> Iterator<T> iterate(T[] items) {
        return new ArrayIterator<>(items);
    }

    public ArrayIterator(T[] items) {
        this.items = items;
        index = -1;
    }

    @Override
    public boolean hasNext() {
        try {
            return index < items.length - 1;
        } catch (NoSuchElementException e) {
            throw passThrough(e);
        }
    }

    @Override
    public T next() {
        try {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
        } catch (NoSuchElementException e) {
            throw passThrough(e);
        }
        return items[++index];
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException(removeMessage);
    }

    private static NoSuchElementException passThrough(NoSuchElementException e) {
        return e;
    }

    private static final String removeMessage;

    static {
        // decodes the message used by remove()
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int index = 0;
        boolean decodeNext = charCount <= 1;
        while (true) {
            if (decodeNext) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (46 ^ mask));
                index++;
                decodeNext = false;
                continue;
            }
            if (charCount <= index) {
                removeMessage = new String(chars).intern();
                break;
            }
            decodeNext = true;
        }
    }

}
