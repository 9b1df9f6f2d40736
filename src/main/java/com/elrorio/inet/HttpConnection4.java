package com.elrorio.inet;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

class HttpConnection4 implements AutoCloseable {

    public final HttpURLConnection connection;

    private HttpConnection4(HttpURLConnection connection) {
        this.connection = connection;
    }

    public void setFixedLength(long contentLength) {
        connection.setFixedLengthStreamingMode(contentLength);
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    public InputStream openInputStream() throws IOException {
        return connection.getInputStream();
    }

    public OutputStream openOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }

    @Override
    public void  close() {
        StreamUtils.closeQuietly(connection);
    }

    HttpConnection4(HttpURLConnection connection, HttpConnectionMarker marker) {
        this(connection);
    }
}
