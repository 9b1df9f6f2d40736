package com.elrorio.util.net.ssl;

import com.elrorio.util.Assert;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.net.ssl.SSLEngine;

/**
 * Connection decorator that provides SSL capability through a wrapped
 * {@link SyncRawConnection connection} and an instance of an
 * {@link SSLEngine}.
 */
public class SslRawConnection implements SyncRawConnection {
    private final SyncRawConnection connection;
    private final SslStream sslStream;
    private final InputStream inputStream;
    private final OutputStream outputStream;

    public SslRawConnection(SyncRawConnection connection, SSLEngine engine) {
        Assert.notNull(connection);
        this.connection = connection;

        sslStream = new SslStream(
                engine, new ConnectionInputStream(this.connection),
                new ConnectionOutputStream(this.connection)
        );

        this.inputStream = sslStream.getInputStream();
        this.outputStream = sslStream.getOutputStream();
    }

    public long getCreationTime() {
        return connection.getCreationTime();
    }

    public TransportAddress getLocalAddress() {
        return connection.getLocalAddress();
    }

    public TransportAddress getRemoteAddress() {
        return connection.getRemoteAddress();
    }

    public <T> T getAttribute(Object key) {
        return connection.getAttribute(key);
    }

    public <T> void setAttribute(Object key, T value) {
        connection.setAttribute(key, value);
    }

    public <T> T removeAttribute(Object key) {
        return connection.removeAttribute(key);
    }

    public Iterator getAttributesIterator() {
        return connection.getAttributesIterator();
    }

    public boolean isClosed() {
        return connection.isClosed();
    }

    public void close() {
        closeStreams();
        connection.close();
    }

    public int read() throws ConnectionException {
        try {
            return inputStream.read();
        } catch (Exception e) {
            throw new ConnectionException(e);
        }
    }

    public int read(byte[] dst, int off, int len) throws ConnectionException {
        try {
            return inputStream.read(dst, off, len);
        } catch (Exception e) {
            throw new ConnectionException(e);
        }
    }

    public void write(byte v) throws ConnectionException {
        try {
            outputStream.write(v);
        } catch (Exception e) {
            throw new ConnectionException(e);
        }
    }

    public void write(byte[] src, int off, int len) throws ConnectionException {
        try {
            outputStream.write(src, off, len);
        } catch (Exception e) {
            throw new ConnectionException(e);
        }
    }

    public void flush() throws ConnectionException {
        try {
            outputStream.flush();
        } catch (Exception e) {
            throw new ConnectionException(e);
        }
    }

    public void closeStreams() {
        StreamUtils.closeQuietly(inputStream);
        StreamUtils.closeQuietly(outputStream);
    }

    public SyncRawConnection getConnection() {
        return connection;
    }

    @Override
    public String toString() {
        return connection.toString();
    }
}
