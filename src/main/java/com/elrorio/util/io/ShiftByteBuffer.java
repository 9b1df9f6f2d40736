package com.elrorio.util.io;

import com.elrorio.util.Parameters;

/**
 * <p><code>ShiftByteBuffer</code></p>
 * Fixed-size circular byte buffer with wraparound read and write positions.
 */
public class ShiftByteBuffer {

    private final byte[] buffer;
    private int writePos;
    private int readPos;
    private int count;

    private static final String errorMessage;

    // Decodes the string constant.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (118 ^ mask));
            index++;
        } while (index < chars.length);
        errorMessage = new String(chars).intern();
    }

    /**
     * Create new buffer with specified maximum number of bytes.
     *
     * @param maxSize maximum number of bytes that can be written
     */
    public ShiftByteBuffer(int maxSize) {
        Parameters.assertGreater(maxSize, 0L, errorMessage);
        buffer = new byte[maxSize];
    }

    /**
     * Provides maximum number of bytes that can be stored in this buffer.
     *
     * @return maximum number of bytes that can be stored
     */
    public int capacity() {
        return buffer.length;
    }

    /**
     * Checks if conditions for maximum number of bytes stored are met.
     *
     * @return <code>true</code> if maximum number of bytes stored, <code>false</code> otherwise
     */
    public boolean isFull() {
        return count == buffer.length;
    }

    /**
     * Checks if no bytes are stored in this buffer.
     *
     * @return <code>true</code> if no bytes are stored, <code>false otherwise</code>
     */
    public boolean isEmpty() {
        return count == 0;
    }

    /**
     * Write specified byte to this buffer and, if buffer is full, read next byte.
     *
     * @param b buffer content
     * @return byte read when the buffer overflowed, <code>-1</code> otherwise
     */
    public int write(int b) {
        buffer[writePos++] = (byte)b;
        wrapWritePos();
        
        count++;
        boolean bufferFull = count > buffer.length;
        return bufferFull ? read() : -1;
    }

    /**
     * Reads next byte from this buffer.
     *
     * @return byte read as integer value or <code>-1</code> if this buffer is empty
     */
    public int read() {
        if (isEmpty()) {
            return -1;
        }

        int b = buffer[readPos++] & 0xFF;
        wrapReadPos();
        
        count--;
        return b;
    }

    /**
     * Resets this buffer to default settings.
     */
    public void clear() {
        writePos = 0;
        readPos = 0;
        count = 0;
    }

    /**
     * Checks if specified <code>byte[]</code> data matches end of this buffer's content.
     *
     * @param data data to check against
     * @return <code>true</code> if data matches end of buffer content, <code>false</code> otherwise
     */
    public boolean endsWith(byte[] data) {
        return endsWithRange(data, 0, data.length);
    }

    /**
     * Tells if specified data range matches the end of the buffer.
     *
     * @param data byte array holding range to check
     * @param off start offset for range to check within specified byte array
     * @param len length of range to check within specified byte array
     * @return <code>true</code> if specified data range matches the end of the buffer, <code>false</code> otherwise
     */
    public boolean endsWithRange(byte[] data, int off, int len) {
        if (len != count) return false;
        for (int i = 0, pos = readPos; i < len; i++, pos++) {
            if (pos == buffer.length) {
                pos = 0;
            }
            if (data[off+i] != buffer[pos]) {
                return false;
            }
        }
        return true;
    }

    private void wrapWritePos() {
        if (writePos == buffer.length) {
            writePos = 0;
        }
    }

    private void wrapReadPos() {
        if (readPos == buffer.length) {
            readPos = 0;
        }
    }

}
