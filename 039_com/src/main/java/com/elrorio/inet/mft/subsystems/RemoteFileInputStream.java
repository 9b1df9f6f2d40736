package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.resources.ResourcePool;

import java.io.IOException;
import java.io.InputStream;

public class RemoteFileInputStream extends InputStream {
    private final FileTransferConnection connection;
    private final InputStream stream;
    private final ResourcePool releaser;
    private boolean closed;

    public RemoteFileInputStream (FileTransferConnection connection, String path, long skip, ResourcePool releaser) throws FileTransferException {
        super();
        this.connection = connection;
        stream = connection.getFileTransfer().getInputStream(path, skip);
        this.releaser = releaser;
    }

    @Override
    public int available () throws IOException {
        return stream.available();
    }

    @Override
    public int read () throws IOException {
        return stream.read();
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        StreamUtils.closeQuietly(stream);
        releaser.release(connection);
        closed = true;
    }

    @Override
    public void reset () throws IOException {
        stream.reset();
    }

    @Override
    public boolean markSupported () {
        return stream.markSupported();
    }

    @Override
    public void mark (int readLimit) {
        stream.mark(readLimit);
    }

    @Override
    public long skip (long n) throws IOException {
        return stream.skip(n);
    }

    @Override
    public int read (byte[] b) throws IOException {
        return stream.read(b);
    }

    @Override
    public int read (byte[] b, int off, int len) throws IOException {
        return stream.read(b, off, len);
    }
}
