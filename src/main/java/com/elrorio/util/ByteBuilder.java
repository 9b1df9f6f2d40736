package com.elrorio.util;

import java.nio.charset.Charset;

/**
 * A dynamic byte buffer that grows as bytes are appended.
 */
@SuppressWarnings({"PMD.OnlyOneReturn", "PMD.NullAssignment"})
public class ByteBuilder {

    private byte[] data;
    private int count;

    public ByteBuilder(int size) {
        data = new byte[size];
        count = 0;
    }

    /**
     * Get the underlying byte array.
     *
     * @return the internal byte array
     * @see #getCount()
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Get the number of elements used.
     *
     * @return the count of elements used
     * @see #getData()
     */
    public int getCount() {
        return count;
    }

    public int capacity() {
        return data.length;
    }

    /**
     * Set the number of elements used, may cause the internal byte array to grow.
     *
     * @param count the new count to use
     */
    public void setCount(int count) {
        if (data.length < count) {
            ensureCapacity(count - this.count);
        }
        this.count = count;
    }

    public int remaining() {
        return data.length - count;
    }

    /**
     * Ensure the internal byte array is large enough for the given number of additional bytes.
     *
     * @param count additional increase needed
     */
    public void ensureCapacity(int count) {

        if (remaining() > count) {
            return;
        }

        int needed = count - remaining();

        byte[] tmp = new byte[(int) ((data.length + needed) * 1.5)];
        System.arraycopy(data, 0, tmp, 0, this.count);

        data = tmp;
    }

    /**
     * Append a single byte to the internal byte array.
     *
     * @param value value to append
     */
    public void append(byte value) {
        ensureCapacity(1);
        data[this.count] = value;
        this.count++;
    }

    /**
     * Append a range of bytes to the internal byte array.
     *
     * @param data the array to get the bytes from
     * @param offset offset in the array to get from
     * @param length number of bytes to append
     */
    public void append(byte[] data, int offset, int length) {
        ensureCapacity(length);
        System.arraycopy(data, offset, this.data, this.count, length);
        this.count += length;
    }

    /**
     * Append an array of bytes to the internal byte array.
     *
     * @param data the array to get the bytes from
     */
    public void append(byte[] data) {
        append(data, 0, data.length);
    }

    /**
     * Insert an array of bytes into this internal byte array at the given position. The existing bytes are shifted to make way unless
     * appended to the end.
     *
     * @param offset position to insert at
     * @param value the array to get the bytes from
     * @param valueOffset offset in the value to get the bytes from
     * @param length number of bytes in the value to get
     */
    public void insert(int offset, byte[] value, int valueOffset, int length) {
        int position = offset + length;
        int end = count - offset;

        ensureCapacity(length + end + offset - count);
        System.arraycopy(data, offset, data, position, end);
        System.arraycopy(value, valueOffset, data, offset, length);
        count += length;
    }

    public byte byteAt(int i) {
        return data[i];
    }

    public void setByte(byte value, int i) {
        if (i < count) {
            data[i] = value;
        } else {
            append(value);
        }
    }

    public void putBytes(byte[] value, int offset, int length, int position) {
        int end = position + length;
        int remaining = count - position;

        int needed = length - remaining;
        if (needed > 0) {
            ensureCapacity(needed);
        }

        System.arraycopy(value, offset, data, position, length);
        count = end;
    }

    public boolean startsWith(byte[] bytes) {
        if (getCount() < bytes.length) {
            return false;
        }

        for (int i = 0; i < bytes.length; i++)
            if (bytes[i] != byteAt(i))
                return false;

        return true;
    }

    public boolean endsWith(byte[] bytes) {
        if (getCount() < bytes.length) {
            return false;
        }

        int start = getCount() - bytes.length;
        for (int i = 0; i < bytes.length; i++, start++)
            if (bytes[i] != byteAt(start))
                return false;

        return true;
    }

    public int indexOf(byte b) {
        for (int i = 0; i < data.length; i++) {
            if (b == data[i])
                return i;
        }
        return -1;
    }

    public int lastIndexOf(byte b) {
        for (int i = data.length - 1; i >= 0; i--) {
            if (b == data[i])
                return i;
        }
        return -1;
    }

    /**
     * Set the raw number of bytes used without growing the internal byte array, use setCount to grow it.
     *
     * @param count the new raw count
     */
    public void setCountRaw(int count) {
        this.count = count;
    }

    public void removeRange(int startIndex, int endIndex) {
        System.arraycopy(data, endIndex, data, startIndex, count - endIndex);
        count -= endIndex - startIndex;
    }

    public void reverse() {
        for (int i = 0, j = count - 1; i < j; i++, j--) {
            byte tmp = data[i];

            data[i] = data[j];
            data[j] = tmp;
        }
    }

    public void clear() {
        count = 0;
    }

    public byte[] copyOfRange(int start, int length) {
        byte[] buffer = new byte[length];
        System.arraycopy(data, start, buffer, 0, buffer.length);
        return buffer;
    }

    public byte[] toByteArray() {
        return copyOfRange(0, count);
    }

    public String decodeString(int start, int length, Charset charset) {
        return new String(data, start, length, charset);
    }

    public String decodeString(int start, Charset charset) {
        return decodeString(start, getCount() - start, charset);
    }

    public String decodeString(Charset charset) {
        return decodeString(0, getCount(), charset);
    }
}
