package com.elrorio.inet;

import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

public class RemoteStreamReader extends InputStream {
    private FileTransferClient3 source;
    private boolean releaseOnClose;
    private InputStream stream;

    public RemoteStreamReader(FileTransferClient3 source, boolean enableRecursion, boolean releaseOnClose, String path, long offset) throws IOException, NetworkException {
        this.source = source;
        if (enableRecursion) {
            this.source.enableRecursion();
        }

        this.stream = this.source.openRead(path, offset);
        this.releaseOnClose = releaseOnClose;
    }

    public int read() throws IOException {
        return this.stream.read();
    }

    public int read(byte[] buffer) throws IOException {
        return this.stream.read(buffer);
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        return this.stream.read(buffer, offset, length);
    }

    public void close() {
        StreamUtils.closeQuietly(this.stream);
        if (this.releaseOnClose) {
            this.source.disconnectNow();
        }

    }

    public synchronized int available() throws IOException {
        return this.stream.available();
    }

    public synchronized long skip(long count) throws IOException {
        return this.stream.skip(count);
    }
}
