package com.elrorio.inet.synchronizer.port.web;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;

class ResponseInputStream extends InputStream {

    final WebApiClient owner;
    private final InputStream stream;
    private final HttpConnection connection;

    private ResponseInputStream(WebApiClient owner, InputStream stream, HttpConnection connection) {
        this.owner = owner;
        Preconditions.requireNonNull(stream);
        this.stream = stream;
        Preconditions.requireNonNull(connection);
        this.connection = connection;
    }

    @Override
    public int read() throws IOException {
        return this.stream.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return this.stream.read(b, off, len);
    }

    @Override
    public long skip(long n) throws IOException {
        return this.stream.skip(n);
    }

    @Override
    public int available() throws IOException {
        return this.stream.available();
    }

    @Override
    public void close() throws IOException {
        this.connection.close();
    }

    ResponseInputStream(WebApiClient owner, InputStream stream, HttpConnection connection, AccessTagTwo tag) {
        this(owner, stream, connection);
    }

}
