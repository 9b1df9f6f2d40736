package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;

class GuardedInputStream extends InputStream {

    final MftRestClient client;
    private final InputStream source;
    private final HttpRequestConnection resource;

    GuardedInputStream(MftRestClient client, InputStream source, HttpRequestConnection resource) {
        this.client = client;
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertNotNull(resource);
        this.resource = resource;
    }

    @Override
    public int read() throws IOException {
        return source.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return source.read(b, off, len);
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
        resource.close();
    }
}
