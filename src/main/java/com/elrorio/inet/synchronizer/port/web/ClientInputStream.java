package com.elrorio.inet.synchronizer.port.web;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;

class ClientInputStream
extends InputStream {
    private final InputStream source;
    private final ClientConnection connection;
    final WebApiClient webApiClient;

    private ClientInputStream(WebApiClient webApiClient, InputStream inputStream, ClientConnection clientConnection) {
        this.webApiClient = webApiClient;
        Preconditions.requireNonNull(inputStream);
        this.source = inputStream;
        Preconditions.requireNonNull(clientConnection);
        this.connection = clientConnection;
    }

    @Override
    public int read() throws IOException {
        return this.source.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return this.source.read(buffer, offset, length);
    }

    @Override
    public long skip(long count) throws IOException {
        return this.source.skip(count);
    }

    @Override
    public int available() throws IOException {
        return this.source.available();
    }

    @Override
    public void close() throws IOException {
        this.connection.close();
    }
}
