/*
 * Wraps one connected Socket as a synchronous byte connection whose reads and writes go through
 * the streams of the topmost layer. That layer is the plain socket, or the last SSL socket that
 * protect stacked on it. protect wraps the current top in a new SSLSocket and pushes it, unprotect
 * pops the top and falls back to the layer below, and close pops every layer before closing the
 * plain socket. Both addresses are taken from the socket at construction and can be replaced
 * afterwards, and a per-connection attribute map is kept alongside.
 */
package com.elrorio.util.net.socket;

import com.elrorio.util.Clock;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SocketRawConnection implements SyncRawConnection, SocketConnection {

    private final Socket socket;
    private final long creationTime;
    /**
     * Layers added by protect, newest on top; peek gives the socket that in and out currently
     * belong to, and an empty stack means they belong to the plain socket.
     */
    private final Stack<SslSocketEntry> sslSockets;
    private OutputStream out;
    private InputStream in;
    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    /**
     * Being a ConcurrentHashMap, the attribute map can be shared across threads but rejects null
     * keys and values.
     */
    private final Map<Object, Object> attributes;
    private static final String TO_STRING_FORMAT;

    static {
        // the text is stored encoded and decoded when the class loads
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 73;
                    break;
            }
            // Each character is XORed with one of five keys, chosen by its index modulo 5, so the
            // keys repeat every five characters.
            chars[i] = (char) (chars[i] ^ key);
        }
        TO_STRING_FORMAT = new String(chars).intern();
    }

    public SocketRawConnection(Socket socket) throws IOException {
        Preconditions.checkNotNull(socket);
        this.socket = socket;
        this.creationTime = Clock.currentTimeMillis();
        this.sslSockets = new Stack<>();
        // Both addresses are snapshots; the setters later change what toString and protect use,
        // but not the socket itself.
        this.localAddress = new TransportAddress(socket.getLocalAddress(), socket.getLocalPort());
        this.remoteAddress = new TransportAddress(socket.getInetAddress(), socket.getPort());
        this.attributes = new java.util.concurrent.ConcurrentHashMap<>();
        // Streams are fetched last so the fields are set before any read or write; an IOException
        // here makes construction fail.
        initStreams(socket);
    }

    @Override
    public long creationTime() {
        return creationTime;
    }

    @Override
    public TransportAddress localAddress() {
        return localAddress;
    }

    public void localAddress(TransportAddress localAddress) {
        Preconditions.checkNotNull(localAddress);
        this.localAddress = localAddress;
    }

    @Override
    public TransportAddress remoteAddress() {
        return remoteAddress;
    }

    /**
     * protect takes the SSL host and port from this value, so replacing it before protect changes
     * the peer name handed to the SSL factory.
     */
    public void remoteAddress(TransportAddress remoteAddress) {
        Preconditions.checkNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }

    @Override
    public Map<Object, Object> attributes() {
        return attributes;
    }

    @Override
    public boolean closed() {
        // Reports only on the plain socket; an SSL layer dropped by unprotect does not make this
        // true.
        return socket.isClosed();
    }

    @Override
    public void close() {
        // Layers are popped newest first, and each is closed only if it was pushed with
        // shutdownSsl set; the plain socket is closed afterwards whatever those flags said.
        while(!sslSockets.isEmpty()) {
            shutdownCurrentSsl();
        }
        IoUtils.closeQuietly(socket);
    }

    @Override
    public int read() throws Connection.ConnectionException {
        try {
            return in.read();
        } catch (InterruptedIOException e) {
            throw new Connection.ReadTimeoutException(e);
        } catch (Exception e) {
            throw new Connection.ConnectionException(e);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
        try {
            // Returns whatever the current layer's stream returns, including -1 at end of stream;
            // nothing loops to fill the whole length.
            return in.read(buffer, offset, length);
        } catch (InterruptedIOException e) {
            throw new Connection.ReadTimeoutException(e);
        } catch (Exception e) {
            throw new Connection.ConnectionException(e);
        }
    }

    @Override
    public void write(byte value) throws Connection.ConnectionException {
        try {
            out.write(value);
        } catch (Exception e) {
            // Every write failure, timeouts included, maps to WriteException.
            throw new Connection.WriteException(e);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
        try {
            out.write(buffer, offset, length);
        } catch (Exception e) {
            throw new Connection.WriteException(e);
        }
    }

    @Override
    public void flush() throws Connection.ConnectionException {
        try {
            out.flush();
        } catch (Exception e) {
            throw new Connection.WriteException(e);
        }
    }

    @Override
    public Socket socket() {
        return socket;
    }

    @Override
    public SSLSocket protect(SSLSocketFactory sslSocketFactory, boolean shutdownSsl) throws IOException {
        // The new SSL socket sits on the current top layer, not on the plain socket, so a second
        // protect nests one session inside another. The final false tells the factory that closing
        // this SSL socket must not close the layer below.
        SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(
                sslSockets.isEmpty()
                        ? socket
                        : sslSockets.peek().sslSocket,
                remoteAddress.getHost(), remoteAddress.getPort(), false
        );
        // Streams are switched before the push, so if fetching them throws, the stack is left as
        // it was.
        initStreams(sslSocket);
        sslSockets.push(new SslSocketEntry(sslSocket, shutdownSsl));
        return sslSocket;
    }

    @Override
    public void unprotect() throws IOException {
        // pop is called unconditionally, so this throws EmptyStackException when nothing was
        // protected.
        shutdownCurrentSsl();
        // After the pop, traffic goes back to the next layer down, or to the plain socket once the
        // stack is empty.
        initStreams(sslSockets.empty() ? socket : sslSockets.peek().sslSocket);
    }

    @Override
    public String toString() {
        return String.format(TO_STRING_FORMAT, localAddress, remoteAddress);
    }

    private void initStreams(Socket socket) throws IOException {
        // Both streams are obtained before either field is assigned, so a failure on the input
        // stream leaves the previous pair in place rather than a mixed one.
        OutputStream out = socket.getOutputStream();
        InputStream in = socket.getInputStream();
        this.out = out;
        this.in = in;
    }

    private void shutdownCurrentSsl() {
        SslSocketEntry socket = sslSockets.pop();
        if (socket != null) {
            socket.close();
        }
    }

    /**
     * Records whether closing a layer should really close its SSL socket; when the flag is false,
     * the layer is only dropped from the stack.
     */
    private class SslSocketEntry {
        public final SSLSocket sslSocket;
        public final boolean shutdownSsl;

        private SslSocketEntry(SSLSocket sslSocket, boolean shutdownSsl) {
            this.sslSocket = sslSocket;
            this.shutdownSsl = shutdownSsl;
        }

        public void close() {
            if (shutdownSsl) {
                IoUtils.closeQuietly(sslSocket);
            }
        }
    }

}
