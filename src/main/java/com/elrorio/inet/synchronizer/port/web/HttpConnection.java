package com.elrorio.inet.synchronizer.port.web;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

class HttpConnection implements AutoCloseable {

    public final HttpURLConnection connection;

    private HttpConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    public void setFixedLengthStreaming(long contentLength) {
        this.connection.setFixedLengthStreamingMode(contentLength);
    }

    public int getResponseCode() throws IOException {
        return this.connection.getResponseCode();
    }

    public InputStream openInputStream() throws IOException {
        return this.connection.getInputStream();
    }

    public OutputStream openOutputStream() throws IOException {
        return this.connection.getOutputStream();
    }

    public InputStream errorStream() {
        return this.connection.getErrorStream();
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(this.connection);
    }

    HttpConnection(HttpURLConnection connection, AccessTagTwo tag) {
        this(connection);
    }

}
