/*
 * Walks an array front to back as a read-only Iterator. A cursor starts one slot before the first
 * element. hasNext compares the cursor with the last index, and next moves it forward before
 * reading. Removal is refused with an exception whose message is built once in the static block
 * and shared by every instance.
 */
package com.elrorio.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator<T> implements Iterator<T> {
    public static <T> Iterator<T> iteratorOf(T[] array) {
        return new ArrayIterator<T>(array);
    }

    private static final String removeMessage;

    static {
        removeMessage = unmask("");
    }

    /**
     * Removes the XOR mask from an obfuscated string constant.
     */
    private static String unmask(String text) {
        char[] chars = text.toCharArray();
        // Each char is XORed with one of five values picked by its position modulo 5, so running
        // the routine twice gives back the input; the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 62;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private final T[] items;
    private int index;

    public ArrayIterator(T[] array) {
        items = array;
        // -1 means nothing has been returned yet. For a 3-element array, hasNext holds while index
        // < 2, so next returns slots 0, 1 and 2 and then throws. An empty array gives false at
        // once, because -1 < -1 fails.
        index = -1;
    }

    @Override
    public boolean hasNext() {
        return index < items.length - 1;
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        } else {
            return items[++index];
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException(removeMessage);
    }
}
