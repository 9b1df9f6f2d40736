package com.elrorio;

import java.util.Iterator;

public class RingBuffer<T> implements Iterable<T> {

    private final T[] items;
    private int writeIndex;
    private boolean full;

    @SuppressWarnings("unchecked")
    public RingBuffer(int capacity) {
        items = (T[]) new Object[capacity];
    }

    public void add(T item) {
        items[writeIndex++] = item;
        wrapAround();
    }

    @Override
    public Iterator<T> iterator() {
        return new RingBufferIterator<T>(items, writeIndex, full);
    }

    public int capacity() {
        return items.length;
    }

    public int size() {
        return full ? items.length : writeIndex;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public void clear() {
        writeIndex = 0;
        full = false;
    }

    @Override
    public String toString() {
        return strings[2] + ArrayPrinter.format(items) + strings[1] + writeIndex + strings[0] + full + '}';
    }

    private void wrapAround() {
        if (writeIndex >= items.length) {
            writeIndex = 0;
            full = true;
        }
    }

    private static final String[] strings = {
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    private static char[] toXorChars(String source) {
        final char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x030;
        }
        return chars;
    }

    private static String xorDecode(char[] buffer) {
        for (int i = 0, xor, ln = buffer.length; i < ln; i++) {
            switch (i % 5) {
            case 0:
                xor = 0x19;
                break;
            case 1:
                xor = '7';
                break;
            case 2:
                xor = ']';
                break;
            case 3:
                xor = '2';
                break;
            default:
                xor = '0';
                break;
            }
            buffer[i] ^= xor;
        }
        return new String(buffer).intern();
    }

}
