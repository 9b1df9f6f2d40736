package com.elrorio.util;

/**
 * A {@link Buffer} instance allows to append, delete and modify raw byte data. It maintains an internal buffer
 * which is extended any time a particular operation requires it to allocate more memory.
 */
public final class Buffer {

    // constants ------------------------------------------------------------------------------------------------------

    /**
     * An array of exception message strings.<p>
     */
    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    // instance variables ---------------------------------------------------------------------------------------------

    /**
     * The actual size of the data held by this {@link Buffer} instance.
     */
    private int index;

    /**
     * The internal buffer which actually holds data. The size of this buffer is mot constant - it changes any time
     * it requires more memory.
     */
    private byte[] buffer;

    // constructors ---------------------------------------------------------------------------------------------------

    /**
     * Creates a new {@link Buffer} instance with buffer of requested <tt>size</tt>.<p>
     *
     * @param size the initial buffer size. The bigger the buffer is - the less times it may spend in reallocating and
     * initializing the internal buffer.
     */
    public Buffer(int size) {
        buffer = new byte[size];
        index = 0;
    }

    // getters/setters ------------------------------------------------------------------------------------------------

    /**
     * Returns the underlying buffer of current instance. Do not use this method unless you are technically competent.
     * It may return the buffer which is much bigger than the actual data held.
     *
     * @return the underlying buffer with the data held by this instance.
     */
    public byte[] getBuffer() {
        return buffer;
    }

    /**
     * Gets the actual length of the data held by this {@link Buffer} instance.
     *
     * @return the actual length of the data.
     */
    public int getLength() {
        return index;
    }

    /**
     * Gets the length of the internal buffer. It is usually bigger than the length returned by {@link #getLength()}
     * and cannot be predicted but it always be extended to fit the applications needs.
     *
     * @return the length of the internal buffer.
     */
    public int getCapacity() {
        return buffer.length;
    }

    /**
     * Sets the length of the {@link Buffer} instance to the requested value.<p>
     *
     * If the new length is less than the current one, the buffer gets reduced. Otherwise it will be expanded,
     * reallocating the internal buffer if needed.
     *
     * @param length the new length of the buffer.
     *
     * @throws IllegalArgumentException in case if the new length is less than zero.
     */
    public void setLength(int length) {
        Assert.greaterOrEqual(length, 0L, strings[1]);
        if (buffer.length < length) {
            allocate(length - index);
        }

        index = length;
    }

    /**
     * If there is available buffer length to store new data.<p>
     *
     * @return available buffer size.
     */
    public int available() {
        return (buffer.length - index);
    }

    /**
     * Reallocates the buffer to get at least the <tt>increment</tt> amount of available space.<p>
     *
     * @param increment the size the buffer should be increased to.
     */
    public void allocate(int increment) {
        if (available() > increment) {
            return;
        }

        int    tempSize    = increment - available();
        byte[] tempBuffer  = new byte[(int)((buffer.length + tempSize) * 1.5)];

        System.arraycopy(buffer, 0, tempBuffer, 0, index);
        buffer = tempBuffer;
    }

    /**
     * Appends the <tt>value</tt> to the end of the internal buffer.<p>
     *
     * @param value the byte to append to the end of the buffer.
     *
     * @return an instance on which the function was invoked.
     */
    public Buffer append(byte value) {
        allocate(1);
        buffer[index] = value;
        index++;
        return this;
    }

    /**
     * Appends provided <tt>from</tt> array's elements starting at index <tt>offset</tt> to length
     * <tt>count</tt> to the end of the current buffer.<p>
     *
     * @param from the array to copy the elements that should be added to the buffer.
     * @param offset the offset in the array to start copying from.
     * @param count the number of elements to copy to the buffer.
     *
     * @return an instance on which the function was invoked.
     *
     * @throws IllegalArgumentException if <tt>offset</tt> and <tt>count</tt> do not describe valid subarray within
     * <tt>from</tt> array.
     */
    public Buffer append(byte[] from, int offset, int count) {
        Assert.isValidArray(from, offset, count);

        allocate(count);
        System.arraycopy(from, offset, buffer, index, count);
        index += count;

        return this;
    }

    /**
     *  Inserts all bytes from the supplied <tt>value</tt> buffer to the end of a current buffer.<p>
     *
     * @param value the byte array to append to current buffer.
     *
     * @return an instance on which the function is invoked.
     */
    public Buffer append(byte[] value) {
        return append(value, 0, value.length);
    }

    /**
     * Inserts into current buffer a portion of supplied <tt>value</tt> array, starting from <tt>offset</tt> with length
     * <tt>count</tt> before the bytes already stored starting from <tt>index</tt>.<p>
     *
     * @param index the position where to insert new bytes.
     * @param value the array of bytes from which the data should be copied to current buffer.
     * @param offset the offset in supplied <tt>value</tt> array which specifies the start point to copy the data to
     * current buffer.
     * @param count the number of bytes to copy.
     *
     * @return an instance on which the function was invoked.
     *
     * @throws IllegalArgumentException if supplied <tt>offset</tt> and <tt>count</tt> of a <tt>value</tt> array does not
     * specify valid array fragment to be copied; or index points to a invalid element of a current array.
     */
    public Buffer insert(int index, byte[] value, int offset, int count) {
        Assert.inRangeInclusive(index, 0L, this.index, strings[0]);
        Assert.isValidArray(value, offset, count);

        int index2 = index + count;
        int count2 = this.index - index;
        int total  = index + count2 + count;

        allocate(total - this.index);
        System.arraycopy(buffer, index, buffer, index2, count2);
        System.arraycopy(value, offset, buffer, index, count);
        this.index += count;

        return this;
    }

    /**
     * Gets the <tt>index</tt>-th element of a current buffer.<p>
     *
     * @param index the index of retrieved element.
     *
     * @return the <tt>index</tt>-th element of a current buffer.
     *
     * @throws IllegalArgumentException in case if position pointed by <tt>index</tt> is inaccessible.
     */
    public byte get(int index) {
        Assert.inRangeInclusive(index, 0L, this.index - 1, strings[0]);
        return(buffer[index]);
    }

    /**
     * Sets at the <tt>index</tt>-th position of a current buffer the <tt>value</tt> element.<p>
     *
     * @param value the element to set at the <tt>index</tt>-th position of a current buffer.
     * @param index the position to set the <tt>value</tt> element to.
     *
     * @throws IllegalArgumentException in case if position pointed by <tt>index</tt> is inaccessible.
     */
    public void set(byte value, int index) {
        Assert.inRangeInclusive(index, 0L, this.index, strings[0]);

        if (index < this.index) {
            buffer[index] = value;
        } else {
            append(value);
        }
    }

    /**
     * Copies <tt>count</tt> bytes of the supplied <tt>value</tt> array, starting from <tt>offset</tt>, into the
     * current buffer starting from <tt>index</tt>. The length of the buffer becomes <tt>index + count</tt>.<p>
     *
     * @param value the values to be stored starting from <tt>index</tt>.
     * @param offset the offset in the <tt>value</tt> array where the values should be copied from.
     * @param count the number of elements to copy.
     * @param index the position in a current buffer where the first copied element is stored.
     *
     * @throws IllegalArgumentException if <tt>offset</tt> and <tt>count</tt> does not specify valid value array
     * fragment; if position specified by <tt>index</tt> is inaccessible.
     */
    public void set(byte[] value, int offset, int count, int index) {
        Assert.isValidArray(value, offset, count);
        Assert.inRangeInclusive(index, 0L, this.index, strings[3]);

        int tempSize = count - (this.index - index);

        if (tempSize > 0) {
            allocate(tempSize);
        }

        System.arraycopy(value, offset, buffer, index, count);
        this.index = index + count;
    }

    /**
     * Checks whether current buffer starts with the <tt>value</tt> specified.<p>
     *
     * @param value the array to be compared.
     *
     * @return <tt>true</tt> if current buffer initial elements strictly correspond to the functional argument;
     * <tt>false</tt> otherwise.
     */
    public boolean startsWith(byte[] value) {
        if (getLength() < value.length) {
            return false;
        }

        for (int i = 0; i < value.length; i++) {
            if (value[i] != get(i)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks whether current buffer ends with the <tt>value</tt> specified.<p>
     *
     * @param value the array to be compared.
     *
     * @return <tt>true</tt> if current buffer tail elements strictly correspond to the functional argument;
     * <tt>false</tt> otherwise.
     */
    public boolean endsWith(byte[] value) {
        if (getLength() < value.length) {
            return false;
        }

        for (int i = 0, j = getLength() - value.length; i < value.length; i++, j++) {
            if (value[i] != get(j)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Searches for the desired <tt>value</tt> in the current {@link Buffer} instance.<p>
     *
     * @param value an element to search in the buffer for.
     *
     * @return the index of the matching element. If there is no such an element in the buffer, -1 is returned.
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
     * Searches for the last occurrence of the <tt>value</tt> element.<p>
     *
     * @param value the element to search in the buffer for.
     *
     * @return the index of the element if it is found in the buffer; -1 otherwise.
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
     * Sets the length of a current <tt>Buffer</tt> to the value specified by argument.<p>
     *
     * @param length the length the buffer should be set to.
     *
     * @return an instance on which the function was called.
     *
     * @throws IllegalArgumentException if specified <tt>length</tt> is invalid for current <tt>Buffer</tt> instance.
     */
    public Buffer delete(int length) {
        Assert.inRangeInclusive(length, 0L, index - 1, strings[2]);
        index = length;
        return this;
    }

    /**
     * Removes from the current buffer the elements which resides between <tt>start</tt> and <tt>end</tt> positions.<p>
     *
     * @param start start index defines the first element that will be removed.
     * @param end end index indicates the first index of <b>not removed</b> elements block.
     *
     * @return an instance on which the function was called.
     *
     * @throws IllegalArgumentException if supplied arguments are inconsistent.
     */
    public Buffer delete(int start, int end) {
        Assert.inRangeInclusive(start, 0L, end, strings[2]);
        Assert.inRangeInclusive(end, 0L, index, strings[4]);
        System.arraycopy(buffer, end, buffer, start, index - end);
        index = index - (end - start);
        return this;
    }

    /**
     * Reverses the order of a current buffer.<p>
     *
     * @return an instance on which the function was called.
     */
    public Buffer reverse() {
        byte temp;

        for (int i = 0, j = index - 1; i < j; i++, j--) {
            temp      = buffer[i];
            buffer[i] = buffer[j];
            buffer[j] = temp;
        }

        return this;
    }

    /**
     * Clears the current buffer
     */
    public void reset() {
        index = 0;
    }

    /**
     * Returns a copy of the part of the {@link Buffer} instance.<p>
     *
     * @param from the start position.
     * @param to the number of bytes to copy.
     *
     * @return the array that holds <tt>to</tt> bytes of this buffer starting from the position <tt>from</tt>.
     */
    public byte[] toByteArray(int from, int to) {
        byte[] value = new byte[to];

        System.arraycopy(buffer, from, value, 0, value.length);
        return value;
    }

    /**
     * Returns a byte array representation of the current {@link Buffer} instance.<p>
     *
     * @return the byte array representation of the {@link Buffer} instance.
     */
    public byte[] toByteArray() {
        return toByteArray(0, index);
    }

    /**
     * Returns the {@link String} instance of the buffer data.<p>
     *
     * @param from the start position in the buffer.
     * @param count the number of bytes from <tt>from</tt> position to use.
     * @param charsetName the type of the encoding.
     *
     * @return the textual representation of the buffer data according to the specified encoding.
     */
    public String toString(int from, int count, String charsetName) {
        return (StringTools.decode(buffer, from, count, charsetName));
    }

    /**
     * Returns the {@link String} instance of the buffer data.<p>
     *
     * @param start the start position in the buffer.
     * @param charsetName the type of the encoding.
     *
     * @return the textual representation of the buffer data according to the specified encoding.
     */
    public String toString(int start, String charsetName) {
        return toString(start, getLength() - start, charsetName);
    }

    /**
     * Returns the {@link String} instance of the buffer data.<p>
     *
     * @param charsetName the type of the encoding.
     *
     * @return the textual representation of the buffer data according to the specified encoding.
     */
    public String toString(String charsetName) {
        return toString(0, getLength(), charsetName);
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
                    strings[i] ^= (char)0x23;
                    break;
                case 1:
                    strings[i] ^= (char)0x4D;
                    break;
                case 2:
                    strings[i] ^= (char)0x4C;
                    break;
                case 3:
                    strings[i] ^= (char)0x50;
                    break;
                default:
                    strings[i] ^= (char)0x4F;
            }
        }

        return new String(strings).intern();
    }

}
