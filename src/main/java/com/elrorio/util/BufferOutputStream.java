package com.elrorio.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>The BufferOutputStream class is used for forwarding a contents of an OutputStream to a Buffer.
 */
public class BufferOutputStream extends OutputStream {

    private static final String strings = decodeString(xorChars(""));

    private Buffer buffer;
    private int index;

    /**
     * Constructor BufferOutputStream
     *
     * @param buffer an instance of underlying Buffer to forward as OutputStream contents to.
     */
    public BufferOutputStream(Buffer buffer) {
        super();
        setBuffer(buffer);
    }

    /**
     * <p>Returns a "backed" Buffer instance of the BufferOutputStream object.<p>
     *
     * @return a Buffer instance to which an internal BufferOutputStream object forwards its content.
     */
    public Buffer getBuffer() {
        return buffer;
    }

    /**
     * <p>Sets Buffer instance as a "backed" one to pass its contents to.<p>
     *
     * @param buffer a new Buffer instance to replace current with.
     *
     * @throws NullPointerException if passed object is {@code null}.
     */
    public void setBuffer(Buffer buffer) {
        Assert.notNull(buffer);
        this.buffer = buffer;
        reset();
    }

    /**
     * <p>Returns the current position in an internal buffer.</p>
     *
     * @return the current index of an internal buffer.
     */
    public int getIndex() {
        return index;
    }

    /**
     * <p>Sets the current position in the backed buffer to contain the data.</p>
     *
     * @param index an index where the content of BufferOutputStream will be placed in the buffer.
     *
     * @throws IllegalArgumentException in case if passed argument is less than zero.
     */
    public void setIndex(int index) {
        Assert.greaterOrEqual(index, 0L, strings);
        this.index = index;
    }

    /**
     * <p>Resets the current index of the internal buffer to zero.<p>
     *
     * @see #getIndex
     * @see #setIndex(int)
     */
    public void reset() {
        index = 0;
    }

    /**
     * <p>Writes a byte into the backed buffer at the current index and advances the index.<p>
     *
     * @param b the current byte to be transferred.
     *
     * @throws IOException if an error occurred.
     */
    @Override
    public void write(int b) throws IOException {
        buffer.set((byte)(b & 0xFF), index);
        index++;
    }

    /**
     * <p>Writes a part of the byte array into the backed buffer at the current index and advances the index.<p>
     *
     * @param bytes the source byte array.
     * @param offset a start offset to transfer data from.
     * @param length the number of bytes to transfer.
     *
     * @throws IOException if an error occurs while reading/writing data.
     */
    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        buffer.set(bytes, offset, length, index);
        index += length;
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char)0x4F;
        }
        return chars;
    }

    private static String decodeString(char[] strings) {
        for (int i = 0, length = strings.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    strings[i] ^= (char)0x48;
                    break;
                case 1:
                    strings[i] ^= (char)0x09;
                    break;
                case 2:
                    strings[i] ^= (char)0x2C;
                    break;
                case 3:
                    strings[i] ^= (char)0x5C;
                    break;
                default:
                    strings[i] ^= (char)0x4F;
            }
        }

        return new String(strings).intern();
    }

}
