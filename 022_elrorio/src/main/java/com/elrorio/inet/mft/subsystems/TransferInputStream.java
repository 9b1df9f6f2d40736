package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.resources.ResourcePool;

import java.io.IOException;
import java.io.InputStream;

public class TransferInputStream extends InputStream {

    private final TransferResource resource;
    private final InputStream stream;
    private final ResourcePool pool;
    private boolean closed;

    public TransferInputStream(TransferResource resource, String key, long prefix, ResourcePool pool) throws FileTransferException {
        super();
        this.resource = resource;
        this.stream = resource.getFileTransfer().getInputStream(key, prefix);
        this.pool = pool;
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public void close() {
        if (closed)
            return;
        StreamUtils.closeQuietly(stream);
        pool.release(resource);
        closed = true;
    }

    @Override
    public void reset() throws IOException {
        stream.reset();
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public void mark(int readlimit) {
        stream.mark(readlimit);
    }

    @Override
    public long skip(long n) throws IOException {
        return stream.skip(n);
    }

    @Override
    public int read(byte[] b) throws IOException {
        return stream.read(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return stream.read(b, off, len);
    }

}
