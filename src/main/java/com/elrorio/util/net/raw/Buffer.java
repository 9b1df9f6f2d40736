/*
 * Declares a byte buffer with a position, limit, capacity and mark, in the manner of java.nio
 * buffers. The setters and the relative operations return the buffer for chaining, and the index
 * forms of get and put read or write one slot directly.
 */
package com.elrorio.util.net.raw;

public interface Buffer {

    int getPosition();

    Buffer setPosition(int position);

    int getLimit();

    Buffer setLimit(int limit);

    int getRemaining();

    int getCapacity();

    Buffer setCapacity(int capacity);

    Buffer mark();

    Buffer reset();

    Buffer rewind();

    Buffer flip();

    Buffer clear();

    byte get() throws BufferDataException;

    Buffer get(byte[] array) throws BufferDataException;

    Buffer get(byte[] array, int offset, int length) throws BufferDataException;

    Buffer get(Buffer buffer) throws BufferCapacityException;

    byte get(int index);

    Buffer put(byte value) throws BufferCapacityException;

    Buffer put(byte[] array) throws BufferCapacityException;

    Buffer put(byte[] array, int offset, int length) throws BufferCapacityException;

    Buffer put(Buffer buffer) throws BufferCapacityException, BufferDataException;

    Buffer put(int index, byte value);

    byte[] getBuffer();

    byte[] toByteArray();
}
