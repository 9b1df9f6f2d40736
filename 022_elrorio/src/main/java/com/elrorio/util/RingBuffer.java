package com.elrorio.util;

public class RingBuffer {

    private final long[] values;
    private int index;
    private boolean full;

    private static final String[] messages = {"", "", ""};

    public RingBuffer(int capacity) {
        values = new long[capacity];
    }

    public void add(long value) {
        values[index++] = value;
        wrapIndex();
    }

    public LongSnapshot snapshot() {
        return new RingBufferSnapshot(values, index, full);
    }

    public int capacity() {
        return values.length;
    }

    public int size() {
        return full ? values.length : index;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public void clear() {
        index = 0;
        full = false;
    }

    @Override
    public String toString() {
        return messages[0] + ArrayUtils.toHexString(values) + messages[1] + index + messages[2] + full + '}';
    }

    private void wrapIndex() {
        if (index >= values.length) {
            index = 0;
            full = true;
        }
    }
}
