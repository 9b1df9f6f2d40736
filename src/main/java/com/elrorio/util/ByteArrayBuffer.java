package com.elrorio.util;

import java.nio.charset.Charset;

/**
 * An automatic-growing byte buffer implementation. It can be appended, inserted, erased ...
 * The basic byte operations are supported:
 *
 * <ul>
 *   <li>insertion
 *   <li>append
 *   <li>replacing
 *   <li>erasing
 *   <li>reversing
 *   <li>clearing
 * </ul>
 *
 *
 */
public class ByteArrayBuffer {
    private byte[] data = null;
    private int count = 0;

    /**
     * Constructs an object with an initial capacity of {@code capacity} bytes.
     * If you know how much data you are about to store, then passing in the
     * capacity to this constructor will ensure the underlying array is big
     * enough, otherwise, capacity will grow.
     */
    public ByteArrayBuffer(int capacity) {
        data = new byte[capacity];
        count = 0;
    }


    public void setLength(int newLength) {
        if (data.length < newLength) {
            ensureCapacity(newLength - count);
        }
        count = newLength;
    }

    /**
     * Gets remaining size of the buffer.
     *
     * @return remaining.
     */
    public int remaining() {
        return data.length - count;
    }

    /**
     * Ensures the underlying byte array is big enough to accommodate
     * a capacity of at least {@code additionalData} additional bytes of data.
     *
     */
    public void ensureCapacity(int additionalData) {
        if (remaining() > additionalData) {
            // there is enough room, so just return, work is done.
            return;
        }
        int new_capacity = additionalData - remaining();
        byte[] tempData = new byte[(int) ((data.length + new_capacity) * 1.5)];
        System.arraycopy(data, 0, tempData, 0, count);
        data = tempData;
    }

    public void append(byte b) {
        ensureCapacity(1);
        data[count] = b;
        ++count;
    }

    public void append(byte[] b, int offset, int len) {
        ensureCapacity(len);
        System.arraycopy(b, offset, data, count, len);
        count += len;
    }

    public void append(byte[] b) {
        append(b, 0, b.length);
    }

    public void insert(int insertionPoint, byte[] b, int offset, int len) {
        int start = insertionPoint;
        int end = insertionPoint + len;
        int bytesToMove = count - insertionPoint;

        ensureCapacity(end + bytesToMove - count);
        System.arraycopy(data, start, data, end, bytesToMove);
        System.arraycopy(b, offset, data, start, len);
        count += len;
    }

    /**
     * Returns the byte at the specified position.
     * The first byte is at index 0.
     *
     * @param index The position of the desired byte. Index is zero-based.
     * @return The byte at the specified position.
     */
    public byte byteAt(int index) {
        return data[index];
    }

    public void setByte(byte b, int index) {
        if (index < count) {
            data[index] = b;
        } else {
            append(b);
        }
    }

    /**
     * Writes data to the buffer at the specified offset.
     * The buffer grows if needed and its count ends right after the written data.
     * The data is written at the position specified.
     *
     * @param buffer       The data to insert.
     * @param offset       The offset within buffer where data begins.
     * @param len          Length of data to write.
     * @param insertionPoint The position in the local buffer to insert data.
     */
    public void writeAt(byte[] buffer, int offset, int len, int insertionPoint) {
        int adjusted = len - (count - insertionPoint);
        if (adjusted > 0) {
            ensureCapacity(adjusted);
        }
        System.arraycopy(buffer, offset, data, insertionPoint, len);
        count = insertionPoint+len;
    }

    /**
     * Tests if this Buffer starts with the specified prefix.
     *
     * @param prefix The prefix array.
     * @return true if the byte sequence represented by the argument is a prefix of the byte
     * sequence represented by this buffer; <code>false</code> otherwise.
     */
    public boolean startsWith(byte[] prefix) {
        if (getCount() < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (prefix[i] != byteAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tests if this Buffer ends with the specified prefix.
     *
     * @param suffix The suffix array.
     * @return true if the byte sequence represented by the argument is a suffix of the byte
     * sequence represented by this buffer; <code>false</code> otherwise.
     */
    public boolean endsWith(byte[] suffix) {
        if (getCount() < suffix.length) {
            return false;
        }

        for (int i = 0, offset = getCount() - suffix.length; i < suffix.length; i++, offset++) {
            if (suffix[i] != byteAt(offset)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Locates the index within this buffer of the first occurrence of the specified byte.
     * Returns -1 if the specified byte does not occur.
     *
     * @param c The byte to be located for.
     * @return The index of the first occurrence in this buffer of the byte
     * c; returns -1 if the byte value does not occur.
     */
    public int indexOf(byte c) {
        for (int i = 0; i < data.length; ++i) {
            if (c == data[i]) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Returns index within this string of the last occurrence of the specified byte.
     * The search is performed from the end to the beginning.
     *
     * @param c The byte to be located for.
     * @return The index of the last occurrence in this buffer of the byte
     * c; returns -1 if the byte does not occur.
     */
    public int lastIndexOf(byte c) {
        for (int i = data.length - 1; i >= 0; --i) {
            if (c == data[i]) {
                return i;
            }
        }

        return -1;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Removes a range of bytes from the internal buffer.
     *
     * @param start starting index. Inclusive.
     * @param end   ending index. Exclusive.
     */
    public void removeRange(int start, int end) {
        System.arraycopy(data, end, data, start, count - end);
        count -= (end - start);
    }

    /**
     * Reverses the internal buffer.
     */
    public void reverse() {
        // switch the bytes
        for (int i = 0, j = count - 1; i < j; ++i, --j) {
            byte temp = data[i];
            data[i] = data[j];
            data[j] = temp;
        }
    }

    /**
     * Erases internal buffer.
     */
    public void clear() {
        count = 0;
    }

    /**
     * Returns a copy of the bytes in a sub-section of the buffer.
     *
     * @param offset starting index.
     * @param len    the length of the new byte array that is returned
     * @return a byte array containing a sub-section of the buffer's bytes.
     */
    public byte[] slice(int offset, int len) {
        byte[] slice = new byte[len];
        System.arraycopy(data, offset, slice, 0, slice.length);
        return slice;
    }

    /**
     * Retrieves a copy of buffer.
     *
     * @return the byte array that was copied.
     */
    public byte[] toByteArray() {
        return slice(0, count);
    }

    /**
     * Decodes a sub-section of the buffer.
     *
     * @param offset  starting index.
     * @param len     the length of the section to decode.
     * @param charset charset to use.
     * @return the decoded string.
     */
    public String decode(int offset, int len, Charset charset) {
        return new String(data, offset, len, charset);
    }

    /**
     * Decodes this buffer.
     *
     * @param offset  index where valid data starts in the buffer; use this to
     *                ignore a portion of meta data in the buffer.
     * @param charset the character set to use.
     * @return the decoded string.
     */
    public String decode(int offset, Charset charset) {
        return decode(offset, getCount() - offset, charset);
    }

    /**
     * Decodes this buffer.
     *
     * @param charset the character set to use.
     * @return the decoded string.
     */
    public String decode(Charset charset) {
        return decode(0, getCount(), charset);
    }

    /**
     * Returns the underlying byte array. Only the first
     * {@link #getCount()} bytes are meaningful.
     *
     * @return the underlying byte array.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Returns number of meaningful bytes in this buffer.
     */
    public int getCount() {
        return count;
    }

    /**
     * Returns the buffer capacity.
     *
     * @return the capacity.
     */
    public int getCapacity() {
        return data.length;
    }
}
