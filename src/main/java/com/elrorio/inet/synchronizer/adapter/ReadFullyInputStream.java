package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.StreamUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class ReadFullyInputStream extends InputStream {
    private final InputStream source;

    public ReadFullyInputStream(InputStream source) {
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        return source.read();
    }

    /**
     * Either fills all len bytes and returns len, or returns -1 once readFully hits EOFException.
     * Any bytes already copied are not reported.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        try {
            StreamUtils.readFully(b, off, len, source);
            return len;
        } catch (EOFException e) {
            return -1;
        }
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
