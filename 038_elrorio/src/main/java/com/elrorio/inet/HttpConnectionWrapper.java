package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

class HttpConnectionWrapper
        implements AutoCloseable {
    public final HttpURLConnection connection;
    
    private HttpConnectionWrapper(HttpURLConnection connection) {
        this.connection = connection;
    }
    
    public void setFixedLengthMode(long l) {
        connection.setFixedLengthStreamingMode(l);
    }
    
    public int getResponseCode()
            throws IOException {
        return connection.getResponseCode();
    }
    
    public InputStream getInputStream()
            throws IOException {
        return connection.getInputStream();
    }
    
    public OutputStream getOutputStream()
            throws IOException {
        return connection.getOutputStream();
    }
    
    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }
    
    @Override
    public void close() {
        IoUtils.closeQuietly(connection);
    }
}
