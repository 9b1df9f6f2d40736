package com.elrorio.util;

import java.nio.charset.Charset;

/**
 * Utility class to implement growable buffer of primitive raw bytes.
 *
 */
public class ByteBuffer {

    private byte[] data;

    /*
     * Current number of significant bytes in buffer (valid
     * bytes always start from index 0).
     */
    private int length;


    public ByteBuffer(int initialResize) {
        data = new byte[initialResize];
        length = 0;
    }


    public byte[] getData() {
        return data;
    }


    public int getLength() {
        return length;
    }


    public int capacity() {
        return data.length;
    }


    public void setLength(int newLength) {
        if (data.length < newLength) {
            ensureCapacity(newLength - length);
        }
        length = newLength;
    }


    public int remaining() {
        return data.length - length;
    }


    /**
     * Ensure that the buffer has the required capacity
     *
     * @param appendLength number of characters to expect
     */
    public void ensureCapacity(int appendLength) {
        if (remaining() > appendLength) {
            return;
        }

        int destLength = (appendLength - remaining()) + data.length;
        destLength = (int) (destLength * 1.5);

        byte[] newData = new byte[destLength];
        System.arraycopy(data, 0, newData, 0, length);
        data = newData;
    }


    public void append(byte b) {
        ensureCapacity(1);
        data[length] = b;
        ++length;
    }


    public void append(byte[] b, int bo, int bl) {
        ensureCapacity(bl);
        System.arraycopy(b, bo, data, length, bl);
        length += bl;
    }


    public void append(byte[] b) {
        append(b, 0, b.length);
    }


    public void insert(int index, byte[] b, int bo, int bl) {
        //  Preserve portion of the existing array to shift it out
        int tailStart = index + bl;
        int tailLength = length - index;
        //  Increase the buffer by the new data's length
        ensureCapacity((index + bl + tailLength) - length);
        //  Shift out the tail of the original array
        System.arraycopy(data, index, data, tailStart, tailLength);
        System.arraycopy(b, bo, data, index, bl);
        length += bl;
    }


    public byte byteAt(int index) {
        return data[index];
    }

    /*
     * Sets the byte at the specified index if it lies within the
     * content, or appends it otherwise.
     */
    public void setByte(byte b, int index) {
        if (index < length) {
            data[index] = b;
        } else {
            append(b);
        }
    }


    /**
     * Copies <code>bytesToRead</code> bytes from <code>b</code>, starting at
     * <code>offset</code>, into this buffer at position <code>bufferPosition</code>.
     * The length of the buffer becomes the end of the copied data.
     * 
     * @param b source bytes
     * @param offset start position in the source
     * @param bytesToRead number of bytes to copy
     * @param bufferPosition position in this buffer to write to
     */
    public void replaceRange(byte[] b, int offset, int bytesToRead,
        int bufferPosition) {
        int resize = bytesToRead - (length - bufferPosition);
        if (resize > 0) {
            ensureCapacity(resize);
        }
        System.arraycopy(b, offset, data, bufferPosition, bytesToRead);
        ;
        length = bufferPosition + (bytesToRead);
    }


    public boolean startsWith(byte[] pattern) {
        if (getLength() < pattern.length) {
            return false;
        }

        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i] != byteAt(i)) {
                return false;
            }
        }

        return true;
    }


    public boolean endsWith(byte[] pattern) {
        if (getLength() < pattern.length) {
            return false;
        }

        int count = getLength() - pattern.length;
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i] != byteAt(count++)) {
                return false;
            }
        }

        return true;
    }


    /**
     * Searches this buffer for the first occurrence of the
     * specified character. Analogous to
     * String.indexOf(int c).
     * 
     * @param c
     * @return position of the character or -1 if not found
     */
    public int indexOf(byte c) {
        for (int i = 0; i < data.length; i++) {
            if (c == data[i])
                return i;
        }
        return -1;
    }


    public int lastIndexOf(byte c) {
        for (int i = data.length - 1; i >= 0; i--) {
            if (c == data[i])
                return i;
        }
        return -1;
    }


    /**
     * Sets the count of bytes currently in the buffer.
     * 
     * @param count
     */
    public void setCount(int count) {
        this.length = count;
    }


    /**
     * Discards bytes from startIndex (inclusive) to
     * endIndex (exclusive). Analogous to
     * StringBuffer.delete(int startIdx, int endIdx)
     * 
     * @param startIndex
     * @param endIndex
     */
    public void delete(int startIndex, int endIndex) {
        //  Delete the range from the source array
        System.arraycopy(data, endIndex, data, startIndex, length - endIndex);
        length -= (endIndex - startIndex);
    }


    /**
     * Reverses the order of this buffer. Analogous to
     * StringBuffer.reverse().
     */
    public void reverse() {
        for (int i = 0, e = length - 1; i < e; i++, e--) {
            byte temp = data[i];
            data[i] = data[e];
            data[e] = temp;
        }
    }


    public void clear() {
        length = 0;
    }


    public byte[] subArray(int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(data, offset, result, 0, result.length);
        return result;
    }


    public byte[] toByteArray() {
        return subArray(0, length);
    }


    public String decode(int offset, int length, Charset charset) {
        return new String(data, offset, length, charset);
    }


    public String decode(int offset, Charset charset) {
        return decode(offset, getLength() - offset, charset);
    }


    public String decode(Charset charset) {
        return decode(0, getLength(), charset);
    }
}
