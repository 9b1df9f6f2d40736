package com.elrorio.util.io;

import com.elrorio.util.Parameters;

public class ShiftByteBuffer {
    
    private final byte[] buffer;
    private int writeIndex;
    private int readIndex;
    private int count;
    
    public ShiftByteBuffer(int size) {
        Parameters.assertGreater(size, 0L, sizeMessage);
        buffer = new byte[size];
    }

    public int size() {
        return buffer.length;
    }
    
    public boolean full() {
        return count == buffer.length;
    }
    
    public boolean empty() {
        return count == 0;
    }

    public int put(int c) {
        buffer[writeIndex++] = (byte) c;
        advanceWriteIndex();
        count++;
        return count <= buffer.length ? -1 : get();
    }
    
    public int get() {
        if (empty()) {
            return -1;
        }
        int b = buffer[readIndex++] & 0xFF;
        advanceReadIndex();
        count--;
        return b;
    }
    
    public void clear() {
        writeIndex = readIndex = count = 0;
    }

    public boolean equalsTo(byte[] b) {
        return equalsTo(b, 0, b.length);
    }

    public boolean equalsTo(byte[] b, int offset, int length) {
        if (length != count) {
            return false;
        }
        int index = readIndex;
        for (int i = 0; i < length; i++, index++) {
            if (index == buffer.length) {
                index = 0;
            }
            boolean equal = b[offset + i] == buffer[index];
            if (!equal) {
                return false;
            }
        }
        return true;
    }
    
    private void advanceWriteIndex() {
        if (writeIndex == buffer.length) {
            writeIndex = 0;
        }
    }
    
    private void advanceReadIndex() {
        if (readIndex == buffer.length) {
            readIndex = 0;
        }
    }

    private static final String sizeMessage;

    static {
        // Decodes the message used when the buffer size is not positive.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 61;
                    break;
                case 4:
                    key = 91;
                    break;
                case 5:
                    key = 93;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (59 ^ key));
        }
        sizeMessage = new String(chars).intern();
    }

}
