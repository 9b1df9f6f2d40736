package com.elrorio.inet;

public interface ByteSink {

    int size();

    void write(final byte value);

    void write(final byte[] data);

    void write(final byte[] data, final int offset, final int length);

    byte[] toByteArray();

    void reset();
}
