package com.elrorio;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Adapts a {@link com.elrorio.BlockingStreamPipe} to an {@link java.io.OutputStream}.
 */
public class AdapterOutputStream extends OutputStream {

    private final BlockingStreamPipe sink;
    private byte[] singleByteBuffer;

    public AdapterOutputStream(BlockingStreamPipe sink) {
        Preconditions.requireNonNull(sink);
        this.sink = sink;
    }

    public void write(int byt) throws IOException {
        if (null == singleByteBuffer)
            singleByteBuffer = new byte[1];
        singleByteBuffer[0] = (byte) byt;
        write(singleByteBuffer);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        sink.write(buffer, offset, length);
    }

    public void flush() throws IOException {
        sink.awaitEmpty();
    }

    public void close() {
        sink.close();
    }
}
