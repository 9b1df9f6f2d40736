package com.elrorio;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream that forwards all written bytes to a {@link BlockingPipe}.
 */
public class SinkOutputStream extends OutputStream {

    private final BlockingPipe pipe;
    private final byte[] singleByte;

    public SinkOutputStream(BlockingPipe pipe) {
        Checks.requireNonNull(pipe);
        this.pipe = pipe;
        this.singleByte = new byte[1];
    }

    @Override
    public void write(int b) throws IOException {
        singleByte[0] = (byte) b;
        write(singleByte);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        pipe.write(buffer, offset, count);
    }

    @Override
    public void flush() throws IOException {
        pipe.flush();
    }

    @Override
    public void close() {
        pipe.close();
    }

}
