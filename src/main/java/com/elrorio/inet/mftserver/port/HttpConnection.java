/*
 * Thin AutoCloseable wrapper around an HttpURLConnection that forwards streaming length, status
 * code and stream access to it. Closing goes through StreamUtils.closeQuietly, so
 * try-with-resources can release it without close throwing.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

class HttpConnection implements AutoCloseable {

    public final HttpURLConnection connection;

    /**
     * This is the only constructor callable outside the class; the marker is required but ignored.
     */
    HttpConnection(HttpURLConnection connection, ConnectionMarker marker) {
        this(connection);
    }

    private HttpConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    /**
     * HttpURLConnection rejects this once the connection is made, so call it before
     * getOutputStream.
     */
    public void setStreamingLength(long length) {
        connection.setFixedLengthStreamingMode(length);
    }

    public int getStatusCode() throws IOException {
        return connection.getResponseCode();
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    /**
     * HttpURLConnection returns null here when the server sent no error body or the connection was
     * never made.
     */
    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(connection);
    }
}
