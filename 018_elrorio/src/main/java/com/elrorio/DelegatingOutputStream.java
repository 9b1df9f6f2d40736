package com.elrorio;

import java.io.IOException;
import java.io.OutputStream;

/**
 * DelegatingOutputStream provides a decorator OutputStream
 * for a ByteSink instance.
 */
public class DelegatingOutputStream extends OutputStream {

    private final ByteSink delegate;

    /**
     * Creates DelegatingOutputStream
     *
     * @param delegate byte sink that receives all writes
     */
    public DelegatingOutputStream(ByteSink delegate) {
        Preconditions.requireNonNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public void write(int b) throws IOException {
        delegate.write((byte) b);
    }

    @Override
    public void write(byte[] bytes, int off, int len) throws IOException {
        delegate.write(bytes, off, len);
    }

    @Override
    public void flush() throws IOException {
        delegate.flush();
    }
}
