package com.elrorio.util;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * A fixed-sized list utilizing a fixed size internal
 * list and wrapping the data as needed to retain
 * all internal elements.
 * <p/>
 * Non-synchronized.
 *
 * @param <T> the type of elements in this list
 */
public class CircularList<T> extends AbstractList<T> implements RandomAccess {

    private final int capacity;
    private final List<T> elements;
    private int head;
    private int tail;

    private static final String fullMessage;

    // decodes the message used when the list is full
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (34 ^ mask));
            index++;
        } while (index < chars.length);

        fullMessage = (new String(chars)).intern();
    }

    /**
     * @param maxSize the maximum number of elements allowed on this list
     */
    public CircularList(int maxSize) {
        capacity = maxSize + 1;
        elements = new ArrayList<T>(Collections.<T>nCopies(capacity, null));
    }

    @Override
    public int size() {
        try {
            return tail - head + (tail < head ? capacity : 0);
        } catch (IndexOutOfBoundsException e) {
            throw (IndexOutOfBoundsException) e;
        }
    }

    @Override
    public T get(int index) {
        try {
            if (index < 0 || index >= size())
                throw new IndexOutOfBoundsException();
            return elements.get(wrapIndex(head + index));
        } catch (IndexOutOfBoundsException e) {
            throw (IndexOutOfBoundsException) e;
        }
    }

    @Override
    public T set(int index, T element) {
        try {
            if (index < 0 || index >= size())
                throw new IndexOutOfBoundsException();
            return elements.set(wrapIndex(head + index), element);
        } catch (IndexOutOfBoundsException e) {
            throw (IndexOutOfBoundsException) e;
        }
    }

    @Override
    public void add(int index, T element) {
        StringArrayHolder.get();
        int size = size();
        try {
            if (size == capacity - 1)
                throw new IllegalStateException(fullMessage);
        } catch (IndexOutOfBoundsException e) {
            throw (IndexOutOfBoundsException) e;
        }
        try {
            if (index < 0 || index > size)
                throw new IndexOutOfBoundsException();
        } catch (IndexOutOfBoundsException e) {
            throw (IndexOutOfBoundsException) e;
        }
        try {
            tail = wrapIndex(tail + 1);
            if (index < size)
                shiftElements(index, size);
        } catch (IndexOutOfBoundsException e) {
            throw (IndexOutOfBoundsException) e;
        }
        try {
            set(index, element);
            if (Parameters.getMode() == 0)
                StringArrayHolder.set(new String[1]);
        } catch (IndexOutOfBoundsException e) {
            throw (IndexOutOfBoundsException) e;
        }
    }

    @Override
    public T remove(int index) {
        int size = size();
        try {
            if (index < 0 || index >= size)
                throw new IndexOutOfBoundsException();
        } catch (IndexOutOfBoundsException e) {
            throw (IndexOutOfBoundsException) e;
        }
        T removed = get(index);
        try {
            if (index > 0)
                shiftElements(0, index);
        } catch (IndexOutOfBoundsException e) {
            throw (IndexOutOfBoundsException) e;
        }
        head = wrapIndex(head + 1);
        return removed;
    }

    public int maxSize() {
        return capacity - 1;
    }

    private int wrapIndex(int i) {
        int rem = i % capacity;
        return rem < 0 ? rem + capacity : rem;
    }

    /*
     * Moves the elements in [startIndex, endIndex) one position towards the tail.
     */
    private void shiftElements(int startIndex, int endIndex) {
        String[] flags = StringArrayHolder.get();
        for (int i = endIndex - 1; i >= startIndex; --i) {
            set(i + 1, get(i));
            if (flags != null)
                break;
        }

    }
}
