package com.elrorio.util;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * <p>A list with a bounded size backed by a circular buffer. Adding an element
 * to a full list throws {@link IllegalStateException}.
 * <p>This class is not thread-safe.
 */
public class CircularList<T> extends AbstractList<T> implements RandomAccess {

    private final int capacity;
    private final List<T> buffer;
    private int head;
    private int tail;

    private static final String fullMessage;

    /**
     * @param size maximum number of elements
     */
    public CircularList(int size) {
        capacity = size + 1;
        buffer = new ArrayList<T>(Collections.nCopies(capacity, (T) null));
    }

    @Override
    public int size() {
        return tail - head + (tail < head ? capacity : 0);
    }

    /**
     * Return the element at the specified position in this list.
     *
     * @param index
     * @return the element at the specified position
     * @throws IndexOutOfBoundsException
     */
    @Override
    public T get(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException();
        }
        return buffer.get(wrapIndex(head + index));
    }

    /**
     * Replace the element at the specified position in this list with the
     * specified element.
     *
     * @param index
     * @param element Element to be stored at the specified position.
     * @return the element previously at the specified position
     * @throws IndexOutOfBoundsException
     */
    @Override
    public T set(int index, T element) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException();
        }
        return buffer.set(wrapIndex(head + index), element);
    }

    /**
     * Insert the specified element at the specified position in this list,
     * shifting the current element at this position (if any) and any subsequent
     * elements to the right (adds one to their indices).
     *
     * @param index
     * @param element
     * @throws IllegalStateException bounded size limit reached
     * @throws IndexOutOfBoundsException
     */
    @Override
    public void add(int index, T element) {
        int state = IteratorFunctions.checkState();
        int size = size();
        if (size == capacity - 1) {
            throw new IllegalStateException(fullMessage);
        }
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException();
        }

        tail = wrapIndex(tail + 1);
        if (index < size) {
            shiftElements(index, size);
        }
        set(index, element);
        if (Parameters.current() != null) {
            IteratorFunctions.setState(++state);
        }
    }

    /**
     * Remove the element at the specified position in this list. Shifts any
     * subsequent elements to the left (subtracts one from their indices).
     *
     * @param index int Value between 0 and size().
     * @return <T> of the element that was removed from the list
     * @throws IndexOutOfBoundsException
     */
    @Override
    public T remove(int index) {
        int size = size();
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException();
        }
        T removed = get(index);
        if (index > 0) {
            shiftElements(0, index);
        }
        head = wrapIndex(head + 1);
        return removed;
    }

    /**
     * Gets maximum bounded size of this List.
     *
     * @return max List size
     */
    public int getMaxSize() {
        return capacity - 1;
    }

    private int wrapIndex(int i) {
        int m = i % capacity;
        if (m < 0) { // index < 0
            m += capacity;
        }
        return m;
    }

    private void shiftElements(int index, int size) {
        int state = IteratorFunctions.getState();
        for (int i = size - 1; i >= index; i--) {
            set(i + 1, get(i));
            if (state != 0) {
                break;
            }
        }
    }

    static {
        char[] ret = "".toCharArray();
        int i = 0;
        do {
            int k;
            switch (i % 7) {
            case 0:
                k = 86;
                break;
            case 1:
                k = 22;
                break;
            case 2:
                k = 53;
                break;
            case 3:
                k = 110;
                break;
            case 4:
                k = 106;
                break;
            case 5:
                k = 55;
                break;
            default:
                k = 34;
                break;
            }
            ret[i] = (char) (ret[i] ^ (29 ^ k));
            i++;
        } while (i < ret.length);
        fullMessage = new String(ret).intern();
    }
}
