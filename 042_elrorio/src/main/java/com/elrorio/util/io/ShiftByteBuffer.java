package com.elrorio.util.io;

import com.elrorio.util.Preconditions;

/**
 * Implements a byte array as a circular buffer for the purpose of
 * efficient shifting of bytes and testing for a byte sequence
 */
public class ShiftByteBuffer {

    //region Class Constants (Private)
    private static final String checkMessage;

    static {
        // Decodes the masked message text
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (101 ^ mask));
            i++;
        } while (i < chars.length);
        checkMessage = new String(chars).intern();
    }
    //endregion

    //region Members (Private)
    private final byte[] buffer;
    private int writeIndex;
    private int readIndex;
    private int size;
    //endregion

    //region Constructor
    public ShiftByteBuffer(int sizeBytes) {
        Preconditions.checkGreater(sizeBytes, 0L, checkMessage);
        this.buffer = new byte[sizeBytes];
    }
    //endregion

    //region Public Methods
    public int capacity() {
        return buffer.length;
    }

    public boolean isFull() {
        return (size == buffer.length);
    }

    public boolean isEmpty() {
        return (size == 0);
    }

    public int putByte(int b) {
        buffer[writeIndex++] = (byte) b;
        advanceWriteIndex();
        size++;

        int value = size > buffer.length ? getByte() : -1;
        return value;
    }

    public int getByte() {
        if (isEmpty()) {
            return -1;
        }
        int value = buffer[readIndex++] & 0xFF;
        advanceReadIndex();
        size--;

        return value;
    }

    public void reset() {
        writeIndex = readIndex = size = 0;
    }

    public boolean matches(byte[] bytes) {
        return matches(bytes, 0, bytes.length);
    }

    public boolean matches(byte[] bytes, int index, int len) {
        if (len != size) {
            return false;
        }

        for (int i = 0, ii = readIndex; i < len; i++, ii++) {
            if (ii == buffer.length) {
                ii = 0;
            }
            if (bytes[index + i] != buffer[ii]) {
                return false;
            }
        }

        return true;
    }
    //endregion

    //region Private Methods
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
    //endregion
}
