package com.elrorio.util;

/**
 * Buffer of bytes with auto-growth support.
 */
public final class Buffer {

    private byte[] buffer;
    private int index;

    /**
     * Creates a buffer with an initial capacity.
     *
     * @param size initial capacity
     */
    public Buffer(int size) {
        buffer = new byte[size];
        index = 0;
    }

    /**
     * Returns the internal buffer.
     *
     * @return buffer reference
     */
    public byte[] getBuffer() {
        return buffer;
    }

    /**
     * Returns the number of bytes written to the buffer.
     *
     * @return length in bytes
     */
    public int getLength() {
        return index;
    }

    /**
     * Returns the total buffer capacity.
     *
     * @return capacity in bytes
     */
    public int getCapacity() {
        return buffer.length;
    }

    /**
     * Sets the buffer length, growing as needed.
     *
     * @param value length in bytes
     */
    public void setLength(int value) {
        Assert.greaterOrEqual(value, 0, strings[4]);

        if (buffer.length < value) {
            allocate(value - index);
        }

        index = value;
    }

    /**
     * Returns available free space.
     *
     * @return free space in bytes
     */
    public int available() {
        return buffer.length - index;
    }

    /**
     * Allocates additional space.
     *
     * @param minimumSpace minimum additional bytes
     */
    public void allocate(int minimumSpace) {
        if (available() > minimumSpace) {
            return;
        }

        int missingSpace = minimumSpace - available();
        byte[] tempBuffer = new byte[(int) (1.5 * (buffer.length + missingSpace))];
        System.arraycopy(buffer, 0, tempBuffer, 0, index);
        buffer = tempBuffer;
    }

    /**
     * Appends a single byte.
     *
     * @param value byte to append
     * @return this buffer
     */
    public Buffer append(byte value) {
        allocate(1);
        buffer[index] = value;
        index++;
        return this;
    }

    /**
     * Appends bytes.
     *
     * @param value source bytes
     * @param offset start offset
     * @param length length to append
     * @return this buffer
     */
    public Buffer append(byte[] value, int offset, int length) {
        Assert.isValidArray(value, offset, length);

        allocate(length);
        System.arraycopy(value, offset, buffer, index, length);
        index += length;
        return this;
    }

    /**
     * Appends bytes.
     *
     * @param value source bytes
     * @return this buffer
     */
    public Buffer append(byte[] value) {
        return append(value, 0, value.length);
    }

    /**
     * Inserts bytes in the buffer.
     *
     * @param fromIndex insert start index
     * @param input source bytes
     * @param inputOffset input offset
     * @param length length to insert
     * @return this buffer
     */
    public Buffer insert(int fromIndex, byte[] input, int inputOffset, int length) {
        Assert.inRangeInclusive(fromIndex, 0, index, strings[1]);
        Assert.isValidArray(input, inputOffset, length);

        int toIndex = fromIndex + length;
        int arrLen = index - fromIndex;
        allocate((toIndex + arrLen) - index);
        System.arraycopy(buffer, fromIndex, buffer, toIndex, arrLen);
        System.arraycopy(input, inputOffset, buffer, fromIndex, length);
        index += length;
        return this;
    }

    /**
     * Returns byte at index.
     *
     * @param i index
     * @return byte value
     */
    public byte get(int i) {
        Assert.inRangeInclusive(i, 0, index - 1, strings[1]);
        return buffer[i];
    }

    /**
     * Sets byte at index.
     *
     * @param value byte value
     * @param i index
     */
    public void set(byte value, int i) {
        Assert.inRangeInclusive(i, 0, index, strings[1]);

        if (i < index) {
            buffer[i] = value;
        } else {
            append(value);
        }
    }

    /**
     * Sets bytes at index, growing as needed.
     *
     * @param input source bytes
     * @param inputOffset input offset
     * @param length length to set
     * @param i index
     */
    public void set(byte[] input, int inputOffset, int length, int i) {
        Assert.isValidArray(input, inputOffset, length);
        Assert.inRangeInclusive(i, 0, index, strings[0]);

        int missingBytes = (length - (index - i));

        if (missingBytes > 0) {
            allocate(missingBytes);
        }

        System.arraycopy(input, inputOffset, buffer, i, length);
        index = i + length;
    }

    /**
     * Returns whether buffer starts with bytes.
     *
     * @param bytes bytes to check
     * @return true if matches start
     */
    public boolean startsWith(byte[] bytes) {
        if (getLength() < bytes.length) {
            return false;
        }

        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] != this.get(i)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns whether buffer ends with bytes.
     *
     * @param bytes bytes to check
     * @return true if matches end
     */
    public boolean endsWith(byte[] bytes) {
        if (getLength() < bytes.length) {
            return false;
        }

        for (int i = 0, pos = getLength() - bytes.length; i < bytes.length; i++, pos++) {
            if (bytes[i] != this.get(pos)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the index of a byte.
     *
     * @param value byte value
     * @return index or -1 if not found
     */
    public int indexOf(byte value) {
        for (int i = 0; i < buffer.length; i++) {
            if (value == buffer[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the last index of a byte.
     *
     * @param value byte value
     * @return index or -1 if not found
     */
    public int lastIndexOf(byte value) {
        for (int i = buffer.length - 1; i >= 0; i--) {
            if (value == buffer[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Truncates buffer to a length.
     *
     * @param index new length
     * @return this buffer
     */
    public Buffer delete(int index) {
        Assert.inRangeInclusive(index, 0, this.index - 1, strings[3]);
        this.index = index;
        return this;
    }

    /**
     * Deletes a sequence of bytes.
     *
     * @param startIndex start index
     * @param endIndex end index
     * @return this buffer
     */
    public Buffer delete(int startIndex, int endIndex) {
        Assert.inRangeInclusive(startIndex, 0, endIndex, strings[3]);
        Assert.inRangeInclusive(endIndex, 0, this.index, strings[2]);
        System.arraycopy(buffer, endIndex, buffer, startIndex, index - endIndex);
        index -= endIndex - startIndex;
        return this;
    }

    /**
     * Reverses the buffer in place.
     *
     * @return this buffer
     */
    public Buffer reverse() {
        for (int i = 0, j = index - 1; i < j; i++, j--) {
            byte tmp = buffer[i];
            buffer[i] = buffer[j];
            buffer[j] = tmp;
        }
        return this;
    }

    /**
     * Resets the buffer.
     */
    public void reset() {
        index = 0;
    }

    /**
     * Returns a byte array copy.
     *
     * @param offset start offset
     * @param length length to return
     * @return byte array
     */
    public byte[] toByteArray(int offset, int length) {
        byte[] returnedBuffer = new byte[length];
        System.arraycopy(buffer, offset, returnedBuffer, 0, returnedBuffer.length);
        return returnedBuffer;
    }

    /**
     * Returns the full buffer content as bytes.
     *
     * @return byte array
     */
    public byte[] toByteArray() {
        return toByteArray(0, index);
    }

    /**
     * Returns a string representation of bytes.
     *
     * @param offset start offset
     * @param length length to include
     * @param encoding charset name
     * @return decoded string
     */
    public String toString(int offset, int length, String encoding) {
        return StringTools.decode(buffer, offset, length, encoding);
    }

    /**
     * Returns a string starting at offset.
     *
     * @param offset start offset
     * @param encoding charset name
     * @return decoded string
     */
    public String toString(int offset, String encoding) {
        return toString(offset, getLength() - offset, encoding);
    }

    /**
     * Returns the buffer as a string.
     *
     * @param encoding charset name
     * @return decoded string
     */
    public String toString(String encoding) {
        return toString(0, getLength(), encoding);
    }
    
    private static final String [] strings = new String [] {
    		xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars(""))
    };
    
    private static char [] toXorChars(String str) {
        char [] arr = str.toCharArray();
        if(arr.length < 2)
            arr[0] ^= 100;        
        return arr;
    }

    private static String xorToString(char [] arr) {
        for (int i = 0, cnt = arr.length; i < cnt; i++) {
            int xorChar = 0;
            switch (i % 5) {
                case 0: xorChar = 0x56; break;
                case 1: xorChar = 0x1b; break;
                case 2: xorChar = 0x77; break;
                case 3: xorChar = 0x13; break;
                default: xorChar = 0x64;
            }
            arr[i] ^= xorChar;
        }
        return new String(arr).intern();
    }
    
}
