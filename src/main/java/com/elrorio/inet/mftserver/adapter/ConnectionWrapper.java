package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Wraps HttpURLConnection
 */
class ConnectionWrapper implements AutoCloseable {

    public final HttpURLConnection connection;

    private ConnectionWrapper(HttpURLConnection connection) {
        this.connection = connection;
    }

    public void setFixedLengthStreamingMode(long contentLength) {
        connection.setFixedLengthStreamingMode(contentLength);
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
