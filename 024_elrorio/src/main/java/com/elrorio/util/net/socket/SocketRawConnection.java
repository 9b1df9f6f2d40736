package com.elrorio.util.net.socket;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.ReadTimeoutException;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.WriteException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.Map;

/**
 * Implementation of {@link SyncRawConnection} interface which uses {@link Socket} API.
 */
public class SocketRawConnection implements SyncRawConnection, SocketConnection {

    private Socket socket;
    private OutputStream out;
    private InputStream in;

    private final TransportAddress localAddress;
    private final TransportAddress remoteAddress;
    private final long creationTime;
    private final Map<Object, Object> attributes;

    /**
     * Creates <code>SocketRawConnection</code> for passed socket
     * @param socket client socket
     *
     * @throws java.io.IOException if there is any error creating output and input streams for this connection.
     */
    public SocketRawConnection(Socket socket) throws IOException {
        setSocket(socket);
        this.localAddress = new TransportAddress(socket.getLocalAddress(), socket.getLocalPort());
        this.remoteAddress = new TransportAddress((InetSocketAddress)socket.getRemoteSocketAddress());
        this.creationTime = System.currentTimeMillis();
        this.attributes = CollectionTools.newMap();
    }

    /**
     * {@inheritDoc}
     */
    public long getCreationTime() {
        return creationTime;
    }

    /**
     * {@inheritDoc}
     */
    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    /**
     * Returns view of the connection remote side address
     *
     * @return remote side address
     */
    public TransportAddress getRemoteAddress() {
        return remoteAddress;
    }

    /**
     * {@inheritDoc}
     */
    public <T> T getAttribute(Object key) {
        return (T)attributes.get(key);
    }

    /**
     * {@inheritDoc}
     */
    public <T> void setAttribute(Object key, T value) {
        attributes.put(key, value);
    }

    /**
     * {@inheritDoc}
     */
    public <T> T removeAttribute(Object key) {
        return (T)attributes.remove(key);
    }

    /**
     * {@inheritDoc}
     */
    public Iterator getAttributesIterator() {
        return attributes.keySet().iterator();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isClosed() {
        return socket.isClosed();
    }

    /**
     * Closes connection, safely closing underlying socket.
     */
    public void close() {
        IOTools.close(socket);
    }

    /**
     * {@inheritDoc}
     */
    public int read() throws ConnectionException {
        try {
            return in.read();
        } catch (InterruptedIOException  ex) {
            throw new ReadTimeoutException(ex);
        } catch (Exception ex) {
            throw new ConnectionException(ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public int read(byte[] buffer, int offset, int length) throws ConnectionException {
        try {
            return in.read(buffer, offset, length);
        } catch (InterruptedIOException  ex) {
            throw new ReadTimeoutException(ex);
        } catch (Exception ex) {
            throw new ConnectionException(ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void write(byte b) throws ConnectionException {
        try {
            out.write(b);
        } catch (Exception ex) {
            throw new WriteException(ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void write(byte[] buffer, int offset, int length) throws ConnectionException {
        try {
            out.write(buffer, offset, length);
        } catch (Exception ex) {
            throw new WriteException(ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void flush() throws ConnectionException {
        try {
            out.flush();
        } catch (Exception ex) {
            throw new WriteException(ex);
        }
    }


    public Socket getSocket() {
        return socket;
    }

    @Override
    public void setSocket(Socket socket) throws IOException {
        Assert.notNull(socket);
        this.socket = socket;
        initStreams();
    }


    /** {@inheritDoc} */
    @Override
    public String toString() {
        return strings[1] + socket + strings[6] + out + strings[3] + in + strings[5] + localAddress + strings[0] +
                remoteAddress + strings[2] + creationTime + strings[4] + attributes + '}';
    }

    /** Initializes input and output streams */
    private void initStreams() throws IOException {
        out = socket.getOutputStream();
        in = socket.getInputStream();
    }
    private static char[] toXorChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x28;
        return chars;
    }

    private static String decodeString(char[] src) {
        char xors[] = new char[] { 'W', ')', 'S', 'x', '('};
        int soff = 0, sp = src.length;
        while (soff < sp) src[soff] ^= xors[soff++ % xors.length];
        return new String(src).intern();
    }

    private static final String strings[] = {decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars(""))};
}
