package com.elrorio.inet.mft.subsystems.adhoctransfer;

import java.io.IOException;
import java.io.InputStream;

class DelegatingInputStream extends InputStream {

    private InputStream delegate;

    final DeleteAfterTransferFile file;

    DelegatingInputStream(DeleteAfterTransferFile file, InputStream delegate) {
        this.file = file;

        this.delegate = delegate;
    }

    public int read() throws IOException {
        return delegate.read();
    }

    public int read(byte[] b) throws IOException {
        return delegate.read(b);
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return delegate.read(b, off, len);
    }

    public long skip(long n) throws IOException {
        return delegate.skip(n);
    }

    public int available() throws IOException {
        return delegate.available();
    }

    public void close() throws IOException {
        delegate.close();
    }

    public void mark(int readLimit) {
        delegate.mark(readLimit);
    }

    public void reset() throws IOException {
        delegate.reset();
    }

    public boolean markSupported() {
        return delegate.markSupported();
    }
}
