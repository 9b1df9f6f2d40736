/*
 * Fixed-capacity list kept in a ring of capacity + 1 slots. head is the slot of element 0 and tail
 * the slot just past the last element; one slot is left unused so head == tail can mean empty
 * rather than full. get and set map a list position to a slot through wrapIndex. add shifts later
 * elements one place toward the tail, and remove shifts earlier elements forward before advancing
 * head.
 */
package com.elrorio;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public class CircularBuffer<T> extends AbstractList<T> implements RandomAccess {

    private final int capacity;
    private final List<T> items;
    private int head;
    private int tail;

    private static final String message = xorDecode(toXorChars(""));

    public CircularBuffer(int maxSize) {
        // The spare slot lets size() reach maxSize: with maxSize 3 and capacity 4, tail can be at
        // most three slots ahead of head.
        this.capacity = maxSize + 1;
        // Filling every slot with null lets items.set address any slot; an empty ArrayList would
        // reject set at those positions.
        this.items = new ArrayList<T>(Collections.<T>nCopies(this.capacity, null));
    }

    @Override
    public int size() {
        // tail has wrapped below head; with head 3, tail 1 and capacity 4, the size is 1 - 3 + 4 =
        // 2.
        if (tail < head) {
            return tail - head + capacity;
        }
        return tail - head;
    }

    @Override
    public T get(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException();
        }

        return items.get(wrapIndex(head + index));
    }

    @Override
    public T set(int index, T element) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException();
        }

        return items.set(wrapIndex(head + index), element);
    }

    @Override
    public void add(int index, T element) {
        boolean b = ListFlags.enabled;

        int size = size();

        // capacity - 1 elements is full, since the spare slot must stay empty.
        if (size == capacity - 1) {
            throw new IllegalStateException(message);
        }

        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException();
        }

        // tail moves first so that size() already counts the new element; the shift and the set
        // below check their indexes against that larger size.
        tail = wrapIndex(tail + 1);

        if (index < size) {
            // Moves elements index through size - 1 up one place, leaving position index free for
            // the new element.
            shiftRight(index, size);
        }

        set(index, element);

        if (Message.flag) {
            ListFlags.enabled = !b;
        }
    }

    @Override
    public T remove(int index) {
        int size = size();

        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException();
        }

        // Read before shifting, because the shift overwrites this position.
        T oldValue = get(index);

        if (index > 0) {
            // Copies elements 0 through index - 1 up one place, so the removed value is
            // overwritten and the vacated position is 0, which advancing head then drops.
            shiftRight(0, index);
        }

        head = wrapIndex(head + 1);

        return oldValue;
    }

    public int getCapacity() {
        return capacity - 1;
    }

    private int wrapIndex(int i) {
        // Java's % keeps the sign of the dividend, so a negative result is moved up by capacity;
        // with capacity 4, -1 % 4 is -1, which becomes 3.
        int m = i % capacity;
        if (m < 0) {
            m += capacity;
        }

        return m;
    }

    private void shiftRight(int startIndex, int endIndex) {
        boolean b = ListFlags.enabled;

        // Copying from the top down reads each element before its slot is overwritten; copying
        // upward would spread one value across the whole range.
        for (int i = endIndex - 1; i >= startIndex; i--) {
            set(i + 1, get(i));

            if (b) {
                break;
            }
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] = (char)(chars[0] ^ 114);
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int j = 0, len = chars.length; j < len; j++) {
            chars[j] = (char)(chars[j] ^ (j % 5 == 0 ? 10 : j % 5 == 1 ? 126 : j % 5 == 2 ? 80
                    : j % 5 == 3 ? 121 : 114));
        }
        return new String(chars).intern();
    }
}
