package com.elrorio.util;

import java.nio.charset.Charset;

public class ByteBuilder
{
    private byte[] data;
    private int length;

    public ByteBuilder(final int capacity) {
        this.data = new byte[capacity];
        this.length = 0;
    }

    public byte[] getData() {
        return this.data;
    }

    public int getLength() {
        return this.length;
    }

    public int getCapacity() {
        return this.data.length;
    }

    public void setSize(final int size) {
        if (this.data.length < size) {
            this.ensureCapacity(size - this.length);
        }
        this.length = size;
    }

    public int getRemaining() {
        return this.data.length - this.length;
    }

    public void ensureCapacity(final int required) {
        if (this.getRemaining() > required) {
            return;
        }
        final int missing = required - this.getRemaining();
        final byte[] grown = new byte[(int)((this.data.length + missing) * 1.5)];
        System.arraycopy(this.data, 0, grown, 0, this.length);
        this.data = grown;
    }

    public void append(final byte value) {
        this.ensureCapacity(1);
        this.data[this.length] = value;
        ++this.length;
    }

    public void append(final byte[] bytes, final int offset, final int count) {
        this.ensureCapacity(count);
        System.arraycopy(bytes, offset, this.data, this.length, count);
        this.length += count;
    }

    public void append(final byte[] bytes) {
        this.append(bytes, 0, bytes.length);
    }

    public void insert(final int position, final byte[] bytes, final int offset, final int count) {
        final int target = position + count;
        final int tail = this.length - position;
        this.ensureCapacity(position + (count + tail) - this.length);
        System.arraycopy(this.data, position, this.data, target, tail);
        System.arraycopy(bytes, offset, this.data, position, count);
    }

    public byte getByte(final int index) {
        return this.data[index];
    }

    public void setByte(final byte value, final int index) {
        if (index < this.length) {
            this.data[index] = value;
            return;
        }
        this.append(value);
    }

    public void overwrite(final byte[] bytes, final int offset, final int count, final int position) {
        final int missing = count - (this.length - position);
        if (missing > 0) {
            this.ensureCapacity(missing);
        }
        System.arraycopy(bytes, offset, this.data, position, count);
        this.length = position + count;
    }

    public boolean startsWith(final byte[] prefix) {
        if (this.getLength() < prefix.length) {
            return false;
        }
        int i = 0;
        while (i < prefix.length) {
            if (prefix[i] != this.getByte(i)) {
                return false;
            }
            ++i;
        }
        return true;
    }

    public boolean endsWith(final byte[] suffix) {
        if (this.getLength() < suffix.length) {
            return false;
        }
        int i = 0;
        int position = this.getLength() - suffix.length;
        while (i < suffix.length) {
            if (suffix[i] != this.getByte(position)) {
                return false;
            }
            ++i;
            ++position;
        }
        return true;
    }

    public int indexOf(final byte value) {
        int i = 0;
        while (i < this.data.length) {
            if (value == this.data[i]) {
                return i;
            }
            ++i;
        }
        return -1;
    }

    public int lastIndexOf(final byte value) {
        int i = this.data.length - 1;
        while (i >= 0) {
            if (value == this.data[i]) {
                return i;
            }
            --i;
        }
        return -1;
    }

    public void setLength(final int length) {
        this.length = length;
    }

    public void deleteRange(final int start, final int end) {
        System.arraycopy(this.data, end, this.data, start, this.length - end);
        this.length -= end - start;
    }

    public void reverse() {
        int i = 0;
        int j = this.length - 1;
        while (i < j) {
            final byte swap = this.data[i];
            this.data[i] = this.data[j];
            this.data[j] = swap;
            ++i;
            --j;
        }
    }

    public void clear() {
        this.length = 0;
    }

    public byte[] copyRange(final int offset, final int count) {
        final byte[] array = new byte[count];
        System.arraycopy(this.data, offset, array, 0, array.length);
        return array;
    }

    public byte[] toByteArray() {
        return this.copyRange(0, this.length);
    }

    public String decodeRange(final int offset, final int count, final Charset charset) {
        return new String(this.data, offset, count, charset);
    }

    public String decodeFrom(final int offset, final Charset charset) {
        return this.decodeRange(offset, this.getLength() - offset, charset);
    }

    public String decode(final Charset charset) {
        return this.decodeRange(0, this.getLength(), charset);
    }
}
