/*
 * Walks the ints of an array window that starts at initialPosition and covers length elements, and
 * reset rewinds to the start of that window. next indexes the array directly without its own
 * bounds check, so callers must check hasNext first.
 */
package com.elrorio.util.collections;

public class IntArrayIterator implements IntIterator {

    protected final int[] data;
    protected final int initialPosition;
    protected final int length;
    protected int position;

    public IntArrayIterator(int[] data, int initialPosition, int length) {
        this.data = data;
        this.initialPosition = initialPosition;
        this.length = length;
        this.position = this.initialPosition;
    }

    public IntArrayIterator(int[] data) {
        this(data, 0, data.length);
    }

    public boolean hasNext() {
        return position < initialPosition + length;
    }

    public int next() {
        return data[position++];
    }

    public void reset() {
        position = initialPosition;
    }
}
