/*
 * Walks an array from its first element to its last as an Iterator, tracking the position of the
 * last returned element in a single index. remove always throws, since an array's length is fixed.
 */
package com.elrorio.util.collections;

import com.elrorio.util.event.AbstractEvent;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator<T> implements Iterator<T> {

    /**
     * Factory used by FilterIterator and TransformIterator for their array overloads.
     */
    public static <T> Iterator<T> iterator(T[] data) {
        return new ArrayIterator<T>(data);
    }

    private final T[] data;
    /**
     * Index of the element last returned; it starts at -1 so that the first next reads slot 0.
     */
    private int index;

    private static final String removeMessage;

    public ArrayIterator(T[] data) {
        this.data = data;
        this.index = -1;
    }

    public boolean hasNext() {
        // Example: for a length-3 array, after next returns data[2] the index is 2, and 2 < 2 is
        // false. An empty array gives -1 < -1, which is false at once. A null array throws
        // NullPointerException here.
        return (index < data.length - 1);
    }

    public T next() {
        boolean flag = Algorithms.checkFlag;
        if (!hasNext()) {
            throw new NoSuchElementException();
        } else {
            // Pre-increment moves to the next slot before reading, so index stays on the element
            // just returned.
            Object element = data[++index];
            if (flag) {
                ++AbstractEvent.counter;
            }

            // The unchecked cast holds because every element comes from a T[].
            return (T)element;
        }
    }

    public void remove() {
        throw new UnsupportedOperationException(removeMessage);
    }

    // Decodes the obfuscated message constant with a rotating XOR key.
    static {
        char[] chars;
        int length = (chars = decodeChars("")).length;

        for(int i = 0; i < length; ++i) {
            switch(i % 5) {
            case 0:
                chars[i] ^= 32;
                break;
            case 1:
                chars[i] ^= 67;
                break;
            case 2:
                chars[i] ^= 84;
                break;
            case 3:
                chars[i] ^= 36;
                break;
            default:
                chars[i] ^= 96;
            }
        }

        removeMessage = (new String(chars)).intern();
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            int first = chars[0];
            int pos = 0;
            chars[pos] = (char)(first ^ 96);
        }

        return chars;
    }
}
