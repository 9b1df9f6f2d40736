package com.elrorio.util;

public class Buffer {

    private byte[] buffer;
    private int index;

    public Buffer(int size) {
        buffer = new byte[size];
        index = 0;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getLength() {
        return index;
    }

    public int getCapacity() {
        return buffer.length;
    }

    public void setLength(int length) {
        Assert.greaterOrEqual(length, 0L, bufferMessages[3]);
        if (buffer.length < length) {
            allocate(length - index);
        }
        index = length;
    }

    public int available() {
        return buffer.length - index;
    }

    public void allocate(int additional) {
        if (available() > additional)
            return;
        additional = additional - available();
        byte[] grow = new byte[(int)((double)(buffer.length + additional) * 1.5D)];
        System.arraycopy(buffer, 0, grow, 0, index);
        buffer = grow;
    }

    public Buffer append(byte b) {
        allocate(1);
        buffer[index] = b;
        index++;
        return this;
    }

    public Buffer append(byte b[], int offset, int length) {
        Assert.isValidArray(b, offset, length);
        allocate(length);
        System.arraycopy(b, offset, buffer, index, length);
        index += length;
        return this;
    }

    public Buffer append(byte b[]) {
        return append(b, 0, b.length);
    }

    public Buffer insert(int index, byte b[], int offset, int length) {
        Assert.inRangeInclusive(index, 0L, this.index, bufferMessages[2]);
        Assert.isValidArray(b, offset, length);
        int newIndex = index + length;
        int difference = this.index - index;
        allocate((newIndex + difference) - this.index);
        System.arraycopy(buffer, index, buffer, newIndex, difference);
        System.arraycopy(b, offset, buffer, index, length);
        this.index += length;
        return this;
    }

    public byte get(int i) {
        Assert.inRangeInclusive(i, 0L, index - 1, bufferMessages[2]);
        return buffer[i];
    }

    public void set(byte b, int i) {
        Assert.inRangeInclusive(i, 0L, index, bufferMessages[2]);
        if (i < index)
            buffer[i] = b;
        else
            append(b);
    }

    public void set(byte data[], int offset, int length, int index) {
        Assert.isValidArray(data, offset, length);
        Assert.inRangeInclusive(index, 0L, this.index, bufferMessages[4]);
        int additional = length - (this.index - index);
        if (additional > 0)
            allocate(additional);
        System.arraycopy(data, offset, buffer, index, length);
        this.index = index + length;
    }

    public boolean startsWith(byte b[]) {
        if (getLength() < b.length)
            return false;
        for (int i = 0; i < b.length; i++)
            if (b[i] != get(i))
                return false;
        return true;
    }

    public boolean endsWith(byte b[]) {
        if (getLength() < b.length)
            return false;
        int i = 0;
        for (int offset = getLength() - b.length; i < b.length;) {
            if (b[i] != get(offset))
                return false;
            i++;
            offset++;
        }
        return true;
    }

    public int indexOf(byte b) {
        for (int i = 0; i < buffer.length; i++)
            if (b == buffer[i])
                return i;
        return -1;
    }

    public int lastIndexOf(byte b) {
        int min = 0;
        for (int i = buffer.length - 1; i >= min; i--)
            if (b == buffer[i])
                return i;
        return -1;
    }

    public Buffer delete(int index) {
        Assert.inRangeInclusive(index, 0L, this.index - 1, bufferMessages[1]);
        this.index = index;
        return this;
    }

    public Buffer delete(int start, int end) {
        Assert.inRangeInclusive(start, 0L, end, bufferMessages[1]);
        Assert.inRangeInclusive(end, 0L, index, bufferMessages[0]);
        System.arraycopy(buffer, end, buffer, start, index - end);
        index -= end - start;
        return this;
    }

    public Buffer reverse() {
        int i = 0;
        for (int j = index - 1; i < j; j--) {
            byte swap = buffer[i];
            buffer[i] = buffer[j];
            buffer[j] = swap;
            i++;
        }

        return this;
    }

    public void reset() {
        index = 0;
    }

    public byte[] toByteArray(int offset, int length) {
        byte[] dest = new byte[length];
        System.arraycopy(buffer, offset, dest, 0, dest.length);
        return dest;
    }

    public byte[] toByteArray() {
        return toByteArray(0, index);
    }

    public String toString(int offset, int length, String encoding) {
        return StringTools.decode(buffer, offset, length, encoding);
    }

    public String toString(int offset, String encoding) {
        return toString(offset, getLength() - offset, encoding);
    }

    public String toString(String encoding) {
        return toString(0, getLength(), encoding);
    }

    private final static String bufferMessages[];

    private static final String unscrambleString(char[] content) {
        char[] cArr = content;
        int length = cArr.length;
        content = cArr;
        for (int i = 0; length > i; i++) {
            cArr = content;
            int i2 = i;
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 4;
                    break;
            }
            cArr[i2] = (char) (cArr[i2] ^ key);
        }
        return new String(content).intern();
    }

    private static final char[] toScrambledChars(String str) {
        char[] buffer = str.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= (char) (4);
        }
        return buffer;
    }

    static {
        bufferMessages = new String[]{
                unscrambleString(toScrambledChars("")),
                unscrambleString(toScrambledChars("")),
                unscrambleString(toScrambledChars("")),
                unscrambleString(toScrambledChars("")),
                unscrambleString(toScrambledChars("")),
        };
    }
}
