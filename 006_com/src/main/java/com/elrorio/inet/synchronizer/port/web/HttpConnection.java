package com.elrorio.inet.synchronizer.port.web;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

@SuppressWarnings("WeakerAccess")
class HttpConnection implements AutoCloseable {

    public final HttpURLConnection connection;

    HttpConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    public void setFixedLengthMode(long length) {
        connection.setFixedLengthStreamingMode(length);
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(connection);
    }

}
