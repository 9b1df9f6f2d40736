package com.elrorio.util.io;

import com.elrorio.util.Preconditions;

public class ShiftByteBuffer {

    private final byte[] buffer;
    private int writeIndex;
    private int readIndex;
    private int count;
    private static final String label;

    // decodes the label text
    static {
        char[] chars = "".toCharArray();
        int k = 0;
        do {
            int key;
            switch(k % 7) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 72;
                    break;
                case 4:
                    key = 80;
                    break;
                case 5:
                    key = 90;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (40 ^ key));
            k++;
        } while(k < chars.length);
        label = new String(chars).intern();
    }

    public ShiftByteBuffer(int capacity) {
        Preconditions.checkGreaterThan(capacity, 0L, label);
        buffer = new byte[capacity];
    }

    public int capacity() {
        return buffer.length;
    }

    public boolean isFull() {
        return count == buffer.length;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public int write(int b) {
        buffer[writeIndex++] = (byte) b;
        boolean marked = ByteArrayOutputStream.isMarked();
        wrapWriteIndex();
        count++;
        int result = count <= buffer.length ? -1 : read();
        if (Preconditions.isDisabled()) {
            ByteArrayOutputStream.setMarked(!marked);
        }
        return result;
    }

    public int read() {
        if(isEmpty()) {
            return -1;
        }
        int value = buffer[readIndex++] & 0xFF;
        wrapReadIndex();
        count--;
        return value;
    }

    public void clear() {
        readIndex = writeIndex = count = 0;
    }

    public boolean matches(byte[] actual) {
        return matches(actual, 0, actual.length);
    }

    public boolean matches(byte[] actual, int offset, int size) {
        boolean marked = ByteArrayOutputStream.isMarked();
        if(size != count) {
            return false;
        }
        for(int i = 0, j = readIndex; i < size; i++, j++) {
            if(!marked) {
                return (j & 1) != 0;
            }
            if(j == buffer.length) {
                j = 0;
            }
            if(actual[offset + i] != buffer[j]) {
                return false;
            }
        }
        return true;
    }

    private void wrapWriteIndex() {
        if(writeIndex == buffer.length) writeIndex = 0;
    }

    private void wrapReadIndex() {
        if(readIndex == buffer.length) readIndex = 0;
    }
}
