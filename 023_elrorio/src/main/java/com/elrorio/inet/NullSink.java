package com.elrorio.inet;

/**
 * Sink implementation that throws away anything written to it.
 */
public final class NullSink implements ByteSink {

    public int getLength() {
        return 0;
    }

    public void writeByte(int b) {
    }

    public void writeBytes(byte[] b, int offset, int length) {
    }

    public void writeBlock(byte[] buffer, int length) {
    }
}
