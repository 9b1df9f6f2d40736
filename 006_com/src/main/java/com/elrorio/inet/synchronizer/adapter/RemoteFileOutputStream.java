package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;

class RemoteFileOutputStream extends OutputStream {

    private final String remotePath;
    private final byte[] singleByte;
    private long offset;
    final FileStore store;

    private RemoteFileOutputStream(FileStore store, String remotePath, long offset) {
        this.store = store;
        Parameters.assertNotNull(remotePath);
        this.remotePath = remotePath;
        singleByte = new byte[1];
        Parameters.assertGreaterOrEqual(offset, 0L, "");
        this.offset = offset;
    }

    @Override
    public void write(int b) throws IOException {
        singleByte[0] = (byte) b;
        write(singleByte);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        store.write(remotePath, offset, b, off, len);
        offset += len;
    }

    @Override
    public void close() throws IOException {
        store.completeWrite(remotePath);
    }
}
