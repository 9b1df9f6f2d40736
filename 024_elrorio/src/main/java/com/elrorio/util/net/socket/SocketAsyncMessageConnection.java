package com.elrorio.util.net.socket;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.ConnectionException;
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
import java.util.concurrent.ExecutorService;

/**
 * Default implementation of {@link AsyncMessageConnection} interface that uses {@link Socket}
 *
 * @param <M> message type.
 */
public class SocketAsyncMessageConnection<M> implements AsyncMessageConnection<M>, SocketConnection, Runnable {

    private Socket socket;
    private OutputStream out;
    private InputStream in;

    private final DataCodec<M> messageCodec;
    private final ExecutorService engine;

    private final TransportAddress localAddress;
    private final TransportAddress remoteAddress;
    private final long creationTime;
    private final Map<Object, Object> attributes;

    private volatile boolean stopped;
    private AsyncMessageConnection.Listener<M> listener;

    /**
     * Creates <code>SocketAsyncMessageConnection</code> for passed socket.
     * @param socket client socket
     * @param messageCodec codec for messages sent over this connection.
     * @param engine executor service to run connection listener in.
     *
     * @throws IOException if there is any error creating output and input streams for this connection.
     */
    public SocketAsyncMessageConnection(Socket socket, DataCodec<M> messageCodec, ExecutorService engine) throws IOException {
        setSocket(socket);
        Assert.notNull(messageCodec);
        this.messageCodec = messageCodec;
        Assert.notNull(engine);
        this.engine = engine;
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
     * Returns view of the connection target(remote side) address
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
     * Closes connection, safely closing underlying socket, and notifies the listener.
     */
    public void close() {
        IOTools.close(socket);
        listener.onConnectionClosed(this);
    }

    /**
     * {@inheritDoc}
     */
    public void start(Listener<M> listener) throws ConnectionException {
        Assert.notNull(listener);
        this.listener = listener;
        stopped = false;
        engine.submit(this);
    }

    /**
     * {@inheritDoc}
     */
    public void stop() {
        this.stopped = true;
    }


    /**
     * {@inheritDoc}
     */
    public void write(M message) throws ConnectionException {
        try {
            messageCodec.write(message, out);
            out.flush();
        } catch (Exception ex) {
            throw new WriteException(ex);
        }
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSocket(Socket socket) throws IOException {
        Assert.notNull(socket);
        this.socket = socket;
        this.out = this.socket.getOutputStream();
        this.in = this.socket.getInputStream();
    }


    /**
     *  Starts read loop processing to asynchronously read messages from the current
     *  socket connection. Stops processing on any error.
     */
    @Override
    public void run() {
        try {
            while (!stopped) {
               readNextMessage();
            }

        } catch (Throwable ex) {
            processError(ex);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return strings[5] + socket + strings[1] + out + strings[2] + in + strings[8] + messageCodec + strings[3] +
                engine + strings[7] + localAddress + strings[6] + remoteAddress + strings[4] + creationTime +
                strings[0] + attributes + '}';
    }

    /** Reads new message from the input stream and notifies the connection listener */
    @SuppressWarnings("unchecked")
    protected void readNextMessage() throws IOException {
        try {
            M message = messageCodec.read(in);
            listener.onMessage(this, message);
        } catch (InterruptedIOException ex) {
            listener.onIdle(this);
        }
    }

    /** Processes possible error thrown by underlying input stream by notifying connection listener */
    protected void processError(Throwable ex) {
        if (!isClosed()) {
            listener.onError(this, ex);
        }
    }
    private static char[] toXorChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) chars[0] ^= 0xd;
        return chars;
    }

    private static String decodeString(char[] src) {
        char xors[] = new char[] { 'b', '\u0013', '\u0005', '\t', '\r'};
        int soff = 0, sp = src.length;
        while (soff < sp) src[soff] ^= xors[soff++ % xors.length];
        return new String(src).intern();
    }

    private static final String strings[] = {decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars(""))};
}
