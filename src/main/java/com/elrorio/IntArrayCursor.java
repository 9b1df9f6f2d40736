package com.elrorio;

public class IntArrayCursor implements BufferSource {

    protected final int[] values;
    protected final int offset;
    protected final int length;
    protected int position;

    public IntArrayCursor(int[] values, int offset, int length) {
        this.values = values;
        this.offset = offset;
        this.length = length;
        this.position = this.offset;
    }

    public IntArrayCursor(int[] values) {
        this(values, 0, values.length);
    }

    @Override
    public boolean isReady() {
        return position < offset + length;
    }

    @Override
    public int size() {
        return values[position++];
    }

    @Override
    public void reset() {
        position = offset;
    }

}
