package com.elrorio.inet.webapi;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;

class ResponseInputStream extends InputStream {

    private final InputStream source;
    private final HttpConnection connection;
    final WebApiClient client;

    ResponseInputStream(WebApiClient client, InputStream source, HttpConnection connection) {
        this.client = client;
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertNotNull(connection);
        this.connection = connection;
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
        connection.close();
    }

}
