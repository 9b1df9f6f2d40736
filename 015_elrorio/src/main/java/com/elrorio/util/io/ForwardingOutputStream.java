/*
 * Sends every byte written to it into a BufferedPipe, and flush and close act on the pipe
 * directly.
 */
package com.elrorio.util.io;

import com.elrorio.Preconditions2;

import java.io.IOException;
import java.io.OutputStream;

public class ForwardingOutputStream extends OutputStream {
    
    public ForwardingOutputStream(BufferedPipe target) {
        Preconditions2.checkNotNull(target);
        this.target = target;
        this.singleByte = new byte[1];
    }

    @Override
    public void write(int b) throws IOException {
        this.singleByte[0] = (byte) b;
        // OutputStream.write(byte[]) calls the three-argument write below with offset 0 and length
        // 1, so single bytes reach the pipe the same way arrays do.
        this.write(this.singleByte);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        this.target.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        this.target.discardQueued();
    }

    @Override
    public void close() {
        this.target.close();
    }

    private final BufferedPipe target;
    private final byte[] singleByte;

}
