/*
 * Implements Buffer over a plain byte array, which setCapacity replaces with a resized copy. It
 * keeps 0 <= position <= limit <= capacity: setLimit pulls the position down, and setPosition
 * drops a mark that lies beyond it, leaving the mark at -1. Relative gets and puts both check
 * getRemaining() and throw BufferDataException when it is short.
 */
package com.elrorio.util.net.raw;

import com.elrorio.util.Assert;

public class ByteArrayBuffer implements Buffer {

    private byte[] buffer;
    private int limit;
    private int position;
    private int mark = -1;

    public ByteArrayBuffer(byte[] buffer, int limit, int position) {
        Assert.notNull(buffer);
        this.buffer = buffer;
        // The limit is set before the position because setPosition checks against the limit. For
        // example, (an array of 10, 6, 4) gives limit 6, position 4 and remaining 2.
        setLimit(limit);
        setPosition(position);
    }

    public ByteArrayBuffer(int capacity) {
        this(new byte[capacity], capacity, 0);
    }

    public int getPosition() {
        return position;
    }

    public Buffer setPosition(int position) {
        Assert.inRangeInclusive(position, 0, getLimit(), "Bad position value.");
        this.position = position;
        if (mark > this.position) mark = -1;
        return this;
    }

    public int getLimit() {
        return limit;
    }

    public Buffer setLimit(int limit) {
        Assert.inRangeInclusive(limit, 0, getCapacity(), "Bad limit value.");
        this.limit = limit;
        if (position > this.limit) setPosition(this.limit);
        return this;
    }

    public int getRemaining() {
        return limit - position;
    }

    public int getCapacity() {
        return buffer.length;
    }

    public Buffer setCapacity(int capacity) {
        Assert.greater(capacity, 0, "Bad capacity value.");
        if (getCapacity() == capacity) return this;
        byte[] b = new byte[capacity];
        // Shrinking truncates: cutting capacity 10 to 4 keeps the first 4 bytes and then clamps
        // the limit, and with it the position, to 4. Growing leaves the limit where it was.
        System.arraycopy(buffer, 0, b, 0, Math.min(getCapacity(), b.length));
        buffer = b;
        setLimit(Math.min(limit, getCapacity()));
        return this;
    }

    public Buffer mark() {
        mark = position;
        return this;
    }

    public Buffer reset() {
        // With no mark set (-1), the position is left unchanged.
        if (mark >= 0) position = mark;
        return this;
    }

    public Buffer rewind() {
        setPosition(0);
        return this;
    }

    public Buffer flip() {
        // Example: after 5 bytes are put from position 0, flip makes the limit 5 and the position
        // 0, ready to read them back; any mark above 0 is dropped.
        limit = getPosition();
        setPosition(0);
        return this;
    }

    public Buffer clear() {
        setPosition(0);
        limit = getCapacity();
        return this;
    }

    public byte get() {
        assertHasRemaining(1);
        return buffer[position++];
    }

    public Buffer get(byte[] array) {
        return get(array, 0, array.length);
    }

    public Buffer get(byte[] array, int offset, int length) {
        Assert.isValidArray(array, offset, length);
        assertHasRemaining(length);
        System.arraycopy(buffer, position, array, offset, length);
        position += length;
        return this;
    }

    public Buffer get(Buffer buffer) {
        // Room in the target is checked before any byte moves, so a copy that would not fit moves
        // nothing.
        if (buffer.getRemaining() < getRemaining())
            throw new BufferCapacityException();
        while (getRemaining() > 0)
            buffer.put(get());
        return this;
    }

    public byte get(int index) {
        // The index must lie below the limit, and the position is not moved.
        Assert.inRangeInclusive(index, 0, getLimit() - 1, "Bad index value.");
        return buffer[index];
    }

    public Buffer put(byte value) {
        assertHasRemaining(1);
        buffer[position++] = value;
        return this;
    }

    public Buffer put(byte[] array) {
        return put(array, 0, array.length);
    }

    public Buffer put(byte[] array, int offset, int length) {
        Assert.isValidArray(array, offset, length);
        assertHasRemaining(length);
        System.arraycopy(array, offset, buffer, position, length);
        position += length;
        return this;
    }

    public Buffer put(Buffer buffer) {
        if (getRemaining() < buffer.getRemaining())
            throw new BufferCapacityException();
        while (buffer.getRemaining() > 0)
            put(buffer.get());
        return this;
    }

    public Buffer put(int index, byte value) {
        Assert.inRangeInclusive(index, 0, getLimit() - 1, "Bad index value.");
        buffer[index] = value;
        return this;
    }

    public byte[] getBuffer() {
        // This returns the array in use rather than a copy; after setCapacity that array is no
        // longer the one in use.
        return buffer;
    }

    public byte[] toByteArray() {
        byte[] result = new byte[getRemaining()];
        System.arraycopy(buffer, position, result, 0, result.length);
        return result;
    }

    private void assertHasRemaining(int count) {
        if (getRemaining() < count)
            throw new BufferDataException();
    }
}
