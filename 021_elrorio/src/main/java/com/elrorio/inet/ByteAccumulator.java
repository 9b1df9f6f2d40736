package com.elrorio.inet;

import com.elrorio.ByteArrayBuffer;

/**
 * Accumulates bytes written to it.
 */
public final class ByteAccumulator implements HashBuilder {
    private final ByteArrayBuffer buffer;

    /**
     * Default constructor.
     */
    public ByteAccumulator() {
        buffer = new ByteArrayBuffer();
    }

    /**
     * Returns the number of bytes in the accumulator.
     *
     * @return Number of bytes.
     */
    public int size() {
        return buffer.size();
    }

    /**
     * Writes the byte specified to the accumulator.
     *
     * @param input Input byte.
     */
    public void write(byte input) {
        buffer.append(input);
    }

    public void write(byte data[]) {
        buffer.append(data);
    }

    /**
     * Writes the bytes specified to the accumulator.
     *
     * @param data   <code>byte</code> array with data.
     * @param offset Index of the 1st byte.
     * @param length Number of bytes to write.
     */
    public void write(byte[] data, int offset, int length) {
        buffer.append(data, offset, length);
    }

    /**
     * Returns the bytes written as a byte array.
     *
     * @return Byte array.
     */
    public byte[] toByteArray() {
        return buffer.toByteArray();
    }

    /**
     * Resets the accumulator.
     */
    public void reset() {
        buffer.reset();
    }
}
