package com.elrorio.inet;

public interface SeekableSink {
    void write(byte[] deliverable, int length, int offset);

    void close();

    void seek(long offset);

    long position();

    SeekableSink duplicate();
}
