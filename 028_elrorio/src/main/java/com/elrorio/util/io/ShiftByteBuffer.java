package com.elrorio.util.io;

import com.elrorio.util.RangeChecks;

public class ShiftByteBuffer {

    private final byte[] buffer;
    private int writePos;
    private int readPos;
    private int size;

    public ShiftByteBuffer(int capacity) {
        RangeChecks.checkMin(capacity, 0L, capacityCheckMessage);
        buffer = new byte[capacity];
    }

    public int capacity() {
        return buffer.length;
    }

    public boolean isFull() {
        return size == buffer.length;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public int put(int b) {
        buffer[writePos++] = (byte) b;
        boolean enabled = ByteArrayOutputStream.isEnabled();
        advanceWritePos();
        size++;
        int result = size <= buffer.length ? -1 : get();
        if (RangeChecks.state() != null) ByteArrayOutputStream.setEnabled(!enabled);
        return result;
    }

    public int get() {
        if (isEmpty()) return -1;
        int result = (buffer[readPos++] & 0xFF);
        advanceReadPos();
        size--;
        return result;
    }

    public void clear() {
        writePos = 0;
        readPos = 0;
        size = 0;
    }

    public boolean matches(byte[] bytes) {
        return matchesRange(bytes, 0, bytes.length);
    }

    public boolean matchesRange(byte[] bytes, int offset, int len) {
        boolean hasDebugEnabled = ByteArrayOutputStream.isEnabled();
        if (len != size) return false;
        int i = 0;
        int pos = readPos;
        while (i < len) {
            if (!hasDebugEnabled) return (pos & 1) != 0;
            if (pos == buffer.length) pos = 0;
            if (bytes[offset + i] != buffer[pos]) return false;
            i++;
            pos++;
            if (!hasDebugEnabled) break;
        }
        return true;
    }

    private void advanceWritePos() {
        if (writePos == buffer.length) writePos = 0;
    }

    private void advanceReadPos() {
        if (readPos == buffer.length) readPos = 0;
    }

    private static final String capacityCheckMessage;

    // Decodes the packed message string.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0: mask = 66; break;
                case 1: mask = 31; break;
                case 2: mask = 16; break;
                case 3: mask = 54; break;
                case 4: mask = 28; break;
                case 5: mask = 70; break;
                default: mask = 58; break;
            }
            chars[index] = (char) (chars[index] ^ (40 ^ mask));
            index++;
        } while (index < chars.length);
        capacityCheckMessage = new String(chars).intern();
    }
}
