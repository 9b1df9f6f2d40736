package com.elrorio.util.collections;

/**
 * {@link IntCursor} implementation wrapping an int array.
 *
 */
public class IntArrayCursor implements IntCursor {

    /** the source array. */
    protected final int[] values;

    protected final int start;

    protected final int end;

    /** the current position in {@code values}. */
    protected int index;

    /**
     * Creates a new instance wrapping an int array.
     *
     * @param values the source array.
     * @param start the offset at which to start.
     * @param end the number of values to read.
     */
    public IntArrayCursor(int[] values, int start, int end) {
        this.values = values;
        this.start = start;
        this.end = end;
        this.index = start;
    }

    /**
     * Creates a new instance wrapping an array.
     *
     * @param values the source array.
     */
    public IntArrayCursor(int[] values) {
        this(values, 0, values.length);
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean hasNext() {
        return (index < start + end) ? true : false;
    }

    /**
     * @inheritDoc
     */
    @Override
    public int next() {
        return values[index++];
    }

    /**
     * @inheritDoc
     */
    @Override
    public void rewind() {
        index = start;
    }
}
