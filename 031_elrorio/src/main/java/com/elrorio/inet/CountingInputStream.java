package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;

class CountingInputStream extends InputStream {
    final WebDavFileSystem owner;
    private final InputStream wrapped;
    private final Ticker listener;
    private long bytesRead;

    private CountingInputStream(WebDavFileSystem owner, InputStream wrapped, Ticker listener) {
        super();
        this.owner = owner;
        this.wrapped = wrapped;
        this.listener = listener;
    }

    @Override
    public boolean markSupported() {
        return this.wrapped.markSupported();
    }

    @Override
    public int read() throws IOException {
        int value = this.wrapped.read();

        if (value >= 0) {
            ++this.bytesRead;
            this.reportProgress();
        }

        return value;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int bytesReadValue = this.wrapped.read(buffer, offset, length);

        if (bytesReadValue > 0) {
            this.bytesRead += bytesReadValue;
            this.reportProgress();
        }

        return bytesReadValue;
    }

    @Override
    public long skip(long bytesToSkip) throws IOException {
        long skippedBytes = this.wrapped.skip(bytesToSkip);

        if (skippedBytes > 0L) {
            this.bytesRead += skippedBytes;
            this.reportProgress();
        }

        return skippedBytes;
    }

    @Override
    public int available() throws IOException {
        return this.wrapped.available();
    }

    @Override
    public void mark(int readlimit) {
        this.wrapped.mark(readlimit);
    }

    @Override
    public synchronized void reset() throws IOException {
        this.wrapped.reset();
    }

    @Override
    public void close() throws IOException {
        this.wrapped.close();
    }

    private void reportProgress() {
        if (this.bytesRead % this.owner.bufferSize == 0L) {
            this.listener.tick(this.bytesRead);
        }
    }

    CountingInputStream(WebDavFileSystem owner1, InputStream wrapped1, Ticker listener1, MarkerHolder owner) {
        this(owner1, wrapped1, listener1);
    }
}
