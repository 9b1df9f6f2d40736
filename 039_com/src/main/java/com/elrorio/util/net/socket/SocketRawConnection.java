package com.elrorio.util.net.socket;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Clock;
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
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SocketRawConnection implements SyncRawConnection, SocketConnection {

    private final Socket socket;
    private final long creationTime;
    private final Stack<SSLSocket> sslSockets;
    private final AtomicBoolean closed;
    private OutputStream out;
    private InputStream in;
    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private final Map<Object, Object> attributes;

    public SocketRawConnection(Socket socket) throws IOException {
        Parameters.assertNotNull(socket);

        this.socket = socket;
        this.creationTime = Clock.now();
        this.sslSockets = new Stack<SSLSocket>();
        this.closed = new AtomicBoolean(false);
        this.localAddress = new TransportAddress(socket.getLocalAddress(), socket.getLocalPort());

        boolean enabled = SocketConnector.isEnabled();
        this.remoteAddress = new TransportAddress(socket.getInetAddress(), socket.getPort());
        boolean disabled = enabled;
        try {
            this.attributes = new ConcurrentHashMap<Object, Object>();
            initStreams(this.socket);

            if (!disabled) Parameters.setFlags(new int[5]);
        } catch (IOException e) {
            throw passThrough(e);
        }
    }

    public long creationTime() {
        return this.creationTime;
    }

    public TransportAddress localAddress() {
        return this.localAddress;
    }

    public void localAddress(TransportAddress localAddress) {
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
    }

    public TransportAddress remoteAddress() {
        return this.remoteAddress;
    }

    public void remoteAddress(TransportAddress remoteAddress) {
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }

    public Map<Object, Object> attributes() {
        return this.attributes;
    }

    public boolean closed() {
        return this.closed.get();
    }

    public void close() {
        if (this.closed.getAndSet(true))
            return;

        StreamUtils.closeQuietly(this.socket);
        this.sslSockets.clear();
    }

    public int read() throws Connection.ConnectionException {
        try {
            return this.in.read();
        } catch (InterruptedIOException e) {
            throw new Connection.ReadTimeoutException(e);
        } catch (java.io.EOFException e) {
            return -1;
        } catch (Exception e) {
            throw new Connection.ConnectionException(e);
        }
    }

    public int read(byte[] bytes, int offset, int length) throws Connection.ConnectionException {
        try {
            return this.in.read(bytes, offset, length);
        } catch (InterruptedIOException e) {
            throw new Connection.ReadTimeoutException(e);
        } catch (java.io.EOFException e) {
            return -1;
        } catch (Exception e) {
            throw new Connection.ConnectionException(e);
        }
    }

    public int availableBytes() throws Connection.ConnectionException {
        try {
            return this.in.available();
        } catch (IOException e) {
            throw new Connection.ConnectionException(e);
        }
    }

    public void write(byte b) throws Connection.ConnectionException {
        try {
            this.out.write(b);
        } catch (Exception e) {
            throw new Connection.WriteException(e);
        }
    }

    public void write(byte[] bytes, int offset, int length) throws Connection.ConnectionException {
        try {
            this.out.write(bytes, offset, length);
        } catch (Exception e) {
            throw new Connection.WriteException(e);
        }
    }

    public void flush() throws Connection.ConnectionException {
        try {
            this.out.flush();
        } catch (Exception e) {
            throw new Connection.WriteException(e);
        }
    }

    public Socket socket() {
        return this.socket;
    }

    public SSLSocket protect(SSLSocketFactory factory) throws IOException {
        // layer the new SSL socket over the topmost one
        Socket socket = this.sslSockets.isEmpty() ? this.socket : this.sslSockets.peek();

        SSLSocket sslSocket = (SSLSocket)factory.createSocket(socket, this.remoteAddress.hostName(), this.remoteAddress.getPort(), false);
        initStreams(sslSocket);
        this.sslSockets.push(sslSocket);
        return sslSocket;
    }

    public void unprotect(boolean closeSocket) throws IOException {
        SSLSocket sslSocket = this.sslSockets.pop();

        if (sslSocket != null && closeSocket)
            StreamUtils.closeQuietly(sslSocket);

        Socket socket = this.sslSockets.empty() ? this.socket : this.sslSockets.peek();
        initStreams(socket);
    }

    public String toString() {
        return String.format(this.toStringFormat, new Object[] { this.localAddress, this.remoteAddress });
    }

    private void initStreams(Socket socket) throws IOException {
        OutputStream out = socket.getOutputStream();
        InputStream in = socket.getInputStream();
        this.out = out;
        this.in = in;
    }

    private static final String toStringFormat = "".intern();

    private static IOException passThrough(IOException e) {
        return e;
    }

}
