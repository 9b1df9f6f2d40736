package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;

class WrappedInputStream extends InputStream {

    final WebApiClient client;

    WrappedInputStream(WebApiClient client, InputStream source, CloseableResource closeable) {
        this.client = client;
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertNotNull(closeable);
        this.closeable = closeable;
    }

    private final InputStream source;

    private final CloseableResource closeable;

    @Override
    public int read() throws IOException {
        return source.read();
    }

    @Override
    public int read(byte[] b, int of, int le) throws IOException {
        return source.read(b, of, le);
    }

    @Override
    public long skip(long n) throws IOException {
        return source.skip(n);
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        closeable.close();
    }
}
