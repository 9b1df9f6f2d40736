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
     * Fills all len bytes and returns len, or fewer at end of stream, or -1 if no bytes remain.
     * Any bytes already copied are reported.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        try {
            int total = 0;
            while (total < len) {
                int n = source.read(b, off + total, len - total);
                if (n < 0) {
                    break;
                }
                total += n;
            }
            return total == 0 && len > 0 ? -1 : total;
        } catch (EOFException e) {
            return -1;
        }
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
