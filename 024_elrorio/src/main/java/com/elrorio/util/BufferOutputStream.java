package com.elrorio.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream that writes into a Buffer.
 */
public class BufferOutputStream extends OutputStream {

    private Buffer buffer;
    private int index;

    /**
     * Creates a stream backed by the specified buffer.
     *
     * @param buffer target buffer
     */
    public BufferOutputStream(Buffer buffer) {
        setBuffer(buffer);
    }

    /**
     * Returns the backing buffer.
     *
     * @return buffer reference
     */
    public Buffer getBuffer() {
        return buffer;
    }

    /**
     * Sets the backing buffer and resets the stream.
     *
     * @param buffer target buffer
     */
    public void setBuffer(Buffer buffer) {
        Assert.notNull(buffer);
        this.buffer = buffer;
        reset();
    }

    /**
     * Returns the current write position.
     *
     * @return current index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Sets the current write position.
     *
     * @param index new index
     */
    public void setIndex(int index) {
        Assert.greaterOrEqual(index, 0, indexMessage);
        this.index = index;
    }

    /**
     * Resets the write position to the start.
     */
    public void reset() {
        index = 0;
    }

    /**
     * Writes a single byte at the current position.
     *
     * @param b byte to write
     * @throws IOException if an I/O error occurs
     */
    @Override
    public void write(int b) throws IOException {
        buffer.set((byte) (b & 0xFF), index);
        index++;
    }

    /**
     * Writes a range of bytes at the current position.
     *
     * @param bytes source bytes
     * @param offset start offset
     * @param length length to write
     * @throws IOException if an I/O error occurs
     */
    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        buffer.set(bytes, offset, length, index);
        index += length;
    }
    
    private static final String indexMessage = xorToString(toXorChars(""));
    
    private static char [] toXorChars(String str) {
        char [] arr = str.toCharArray();
        if(arr.length < 2)
            arr[0] ^= 37;        
        return arr;
    }

    private static String xorToString(char [] arr) {
        for (int i = 0, cnt = arr.length; i < cnt; i++) {
            int xorChar = 0;
            switch (i % 5) {
                case 0: xorChar = 0x7b; break;
                case 1: xorChar = 0x36; break;
                case 2: xorChar = 0x4f; break;
                case 3: xorChar = 0x43; break;
                default: xorChar = 0x25;
            }
            arr[i] ^= xorChar;
        }
        return new String(arr).intern();
    }
    
}
