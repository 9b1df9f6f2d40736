package com.elrorio;

import java.nio.charset.Charset;

public class GrowableBytes {
    private byte[] buffer;
    private int size;

    public GrowableBytes(int initialCapacity) {
        buffer = new byte[initialCapacity];
        size = 0;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getSize() {
        return size;
    }

    public int capacity() {
        return buffer.length;
    }

    public void resize(int newSize) {
        if (buffer.length < newSize)
            ensureCapacity(newSize - size);
        size = newSize;
    }

    public int remaining() {
        return buffer.length - size;
    }

    public void ensureCapacity(int additional) {
        if (remaining() > additional) return;

        int curRemaining = additional - remaining();
        byte[] newBuffer = new byte[(int) ((buffer.length + curRemaining) * 1.5)];
        System.arraycopy(buffer, 0, newBuffer, 0, size);
        buffer = newBuffer;
    }

    public void append(byte value) {
        ensureCapacity(1);
        buffer[size] = value;
        size++;
    }

    public void append(byte[] data, int offset, int length) {
        ensureCapacity(length);

        System.arraycopy(data, offset, buffer, size, length);
        size += length;
    }

    public void append(byte[] data) {
        append(data, 0, data.length);
    }

    public void insert(int offset, byte[] data, int srcOffset, int length) {
        int newSize = offset + length;
        int remainder = size - offset;
        ensureCapacity(offset + (remainder + length) - size);
        System.arraycopy(buffer, offset, buffer, newSize, remainder);
        System.arraycopy(data, srcOffset, buffer, offset, length);
    }

    public byte byteAt(int index) {
        return buffer[index];
    }

    public void setByte(byte value, int index) {
        if (index < size) buffer[index] = value;
        else append(value);
    }

    public void overwrite(byte[] b, int offset, int length, int overwritePos) {
        int contiguousSpaceFromOverwritePos = size - overwritePos;
        int newContinousEndIndex = length - contiguousSpaceFromOverwritePos;
        if (newContinousEndIndex > 0)
            ensureCapacity(newContinousEndIndex);

        System.arraycopy(b, offset, buffer, overwritePos, length);
        size = overwritePos + length;
    }

    public boolean startsWith(byte[] data) {
        if (getSize() < data.length) return false;

        for (int i = 0; i < data.length; i++)
            if (data[i] != byteAt(i))
                return false;
        return true;
    }

    public boolean endsWith(byte[] data) {
        if (getSize() < data.length) return false;

        for (int i = 0, j = getSize() - data.length; i < data.length; i++, j++)
            if (data[i] != byteAt(j))
                return false;
        return true;
    }

    public int indexOf(byte value) {
        for (int i = 0; i < buffer.length; i++)
            if (value == buffer[i])
                return i;
        return -1;
    }

    public int lastIndexOf(byte value) {
        for (int i = buffer.length - 1; i >= 0; i--)
            if (value == buffer[i])
                return i;
        return -1;
    }

    public void setSize(int newsize) {
        this.size = newsize;
    }

    public void removeRange(int outStartPos, int outEndPos) {
        System.arraycopy(buffer, outEndPos, buffer, outStartPos, size - outEndPos);
        size -= outEndPos - outStartPos;
    }

    public void reverse() {
        for (int i = 0, j = this.size - 1; i < j; i++, j--) {
            byte tmp = buffer[i];
            buffer[i] = buffer[j];
            buffer[j] = tmp;
        }
    }

    public void clear() {
        size = 0;
    }

    public byte[] copyRange(int from, int length) {
        byte[] res = new byte[length];
        System.arraycopy(buffer, from, res, 0, res.length);
        return res;
    }

    public byte[] toByteArray() {
        return copyRange(0, size);
    }

    public String decodeString(int start, int size, Charset charset) {
        return new String(this.buffer, start, size, charset);
    }

    public String decodeString(int start, Charset charset) {
        return decodeString(start, getSize() - start, charset);
    }

    public String decodeString(Charset charset) {
        return decodeString(0, getSize(), charset);
    }
}
