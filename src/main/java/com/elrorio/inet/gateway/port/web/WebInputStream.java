package com.elrorio.inet.gateway.port.web;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;

class WebInputStream extends InputStream {

    private final InputStream source;
    private final HttpConnection2 connection;

    final WebApiClient client;

    private WebInputStream(final WebApiClient client, final InputStream source, final HttpConnection2 connection) {
        this.client = client;
        Preconditions.checkNotNull(source);
        this.source = source;

        Preconditions.checkNotNull(connection);
        this.connection = connection;
    }

    WebInputStream(final WebApiClient client, final InputStream source, final HttpConnection2 connection,
                   final ConstructorTag tag) {
        this(client, source, connection);
    }

    @Override
    public int read() throws IOException {
        return source.read();
    }

    @Override
    public int read(final byte[] buffer, final int offset, final int length) throws IOException {
        return source.read(buffer, offset, length);
    }

    @Override
    public long skip(final long count) throws IOException {
        return source.skip(count);
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    /** Closing the stream closes the underlying connection. */
    @Override
    public void close() throws IOException {
        connection.close();
    }

}
