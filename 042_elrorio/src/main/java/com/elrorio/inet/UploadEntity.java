package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;

class UploadEntity extends InputStream {

    final WebDavFileProvider client;
    private final InputStream source;
    private final ProgressListener listener;
    private long bytesRead;

    private UploadEntity(WebDavFileProvider client, InputStream source, ProgressListener listener) {
        this.client = client;
        this.source = source;
        this.listener = listener;
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    @Override
    public int read() throws IOException {
        int read = source.read();
        if (read != -1) {
            bytesRead++;
            notifyProgress();
        }
        return read;
    }

    @Override
    public int read(byte[] bytes, int off, int len) throws IOException {
        int read = source.read(bytes, off, len);
        if (read > 0) {
            bytesRead += read;
            notifyProgress();
        }
        return read;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = source.skip(n);
        if (skipped > 0) {
            bytesRead += skipped;
            notifyProgress();
        }
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void mark(int readlimit) {
        source.mark(readlimit);
    }

    @Override
    public synchronized void reset() throws IOException {
        source.reset();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    // Reports progress whenever the byte count is a multiple of the client's buffer size.
    private void notifyProgress() {
        if (bytesRead % client.bufferSize == 0)
            listener.onProgress(bytesRead);
    }
}
