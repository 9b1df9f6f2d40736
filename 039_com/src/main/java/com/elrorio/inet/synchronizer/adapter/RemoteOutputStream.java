package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;

class RemoteOutputStream extends OutputStream {
    private final RemoteStore remoteStore;
    private final String name;
    private final byte[] buffer;
    private long offset;

    RemoteOutputStream(RemoteStore remoteStore, String name, long offset) {
        this.remoteStore = remoteStore;
        Parameters.assertNotNull(name);
        this.name = name;
        buffer = new byte[1];
        Parameters.assertGreaterOrEqual(offset, 0L, "");
        this.offset = offset;
    }

    @Override
    public void write(int i) throws IOException {
        buffer[0] = (byte) i;
        write(buffer);
    }

    @Override
    public void write(byte[] bytes, int i, int l) throws IOException {
        remoteStore.writeChunk(name, offset, bytes, i, l);
        offset += l;
    }

    @Override
    public void close() throws IOException {
        remoteStore.finishWrite(name);
    }
}
