package com.elrorio.inet.synchronizer.port.web;

import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

class ClientConnection
implements AutoCloseable {
    public final HttpURLConnection connection;

    private ClientConnection(HttpURLConnection httpURLConnection) {
        this.connection = httpURLConnection;
    }

    public void setFixedLength(long length) {
        this.connection.setFixedLengthStreamingMode(length);
    }

    public int getResponseCode() throws IOException {
        return this.connection.getResponseCode();
    }

    public InputStream getInputStream() throws IOException {
        return this.connection.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return this.connection.getOutputStream();
    }

    public InputStream getErrorStream() {
        return this.connection.getErrorStream();
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(this.connection);
    }
}
