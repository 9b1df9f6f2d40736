package com.elrorio.util.net.socket;

import com.elrorio.util.Clock2;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.EOFException;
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
    //~ Instance fields ......................................................................................

    private final java.net.Socket socket;

    private final long creationTime;

    private final Stack<SSLSocket> sslSockets;

    private final AtomicBoolean closed;

    private OutputStream out;

    private InputStream in;

    private TransportAddress localAddress;

    private TransportAddress remoteAddress;

    private final Map<Object, Object> attributes;


    //~ Methods ..............................................................................................

    public SocketRawConnection(java.net.Socket socket) throws IOException {
        Parameters.assertNotNull(socket);
        this.socket        = socket;
        this.creationTime  = Clock2.currentTime();
        this.sslSockets    = new Stack<SSLSocket>();
        this.closed        = new AtomicBoolean(false);
        this.localAddress  = new TransportAddress(socket.getLocalAddress(), socket.getLocalPort());
        this.remoteAddress = new TransportAddress(socket.getInetAddress(), socket.getPort());
        this.attributes    = new ConcurrentHashMap<Object, Object>();
        initStreams(this.socket);
    }

    public long creationTime() {
        return creationTime;
    }

    public TransportAddress localAddress() {
        return localAddress;
    }

    public void localAddress(TransportAddress localAddress) {
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
    }

    public TransportAddress remoteAddress() {
        return remoteAddress;
    }

    public void remoteAddress(TransportAddress remoteAddress) {
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }

    public Map<Object, Object> attributes() {
        return attributes;
    }

    public boolean closed() {
        return closed.get();
    }

    public void close() {
        if (closed.getAndSet(true)) {
            return;
        }
        StreamUtils.closeQuietly(socket);
        sslSockets.clear();
    }

    public int read() throws Connection.ConnectionException {
        try {
            return in.read();
        } catch (InterruptedIOException e) {
            throw new Connection.ReadTimeoutException(e);
        } catch (EOFException e) {
            return -1;
        } catch (Exception e) {
            throw new Connection.ConnectionException(e);
        }
    }

    public int read(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
        try {
            return in.read(buffer, offset, length);
        } catch (InterruptedIOException e) {
            throw new Connection.ReadTimeoutException(e);
        } catch (EOFException e) {
            return -1;
        } catch (Exception e) {
            throw new Connection.ConnectionException(e);
        }
    }

    public int availableBytes() throws Connection.ConnectionException {
        try {
            return in.available();
        } catch (IOException e) {
            throw new Connection.ConnectionException(e);
        }
    }

    public void write(byte b) throws Connection.ConnectionException {
        try {
            out.write(b);
        } catch (Exception e) {
            throw new Connection.WriteException(e);
        }
    }


    public void write(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
        try {
            out.write(buffer, offset, length);
        } catch (Exception e) {
            throw new Connection.WriteException(e);
        }
    }

    public void flush() throws Connection.ConnectionException {
        try {
            out.flush();
        } catch (Exception e) {
            throw new Connection.WriteException(e);
        }
    }

    public java.net.Socket socket() {
        return sslSockets.isEmpty() ? socket : sslSockets.peek();
    }

    public SSLSocket protect(SSLSocketFactory factory) throws IOException {
        try {
            Socket  target    = sslSockets.isEmpty() ? socket : sslSockets.peek();
            SSLSocket sslSocket = (SSLSocket) factory.createSocket(target,
                                                                   remoteAddress.hostName(),
                                                                   remoteAddress.getPort(),
                                                                   false);
            initStreams(sslSocket);
            sslSockets.push(sslSocket);
            return sslSocket;
        } catch (IOException e) {
            throw asIOException(e);
        }
    }


    public void unprotect(boolean shutdown) throws IOException {
        try {
            SSLSocket sslSocket = sslSockets.pop();
            if (sslSocket != null) {
                if (shutdown) {
                    StreamUtils.closeQuietly(sslSocket);
                }
            }
            Socket target = sslSockets.empty() ? socket : sslSockets.peek();
            initStreams(target);
        } catch (IOException e) {
            throw asIOException(e);
        }
    }

    public String toString() {
        return String.format(toStringFormat, localAddress, remoteAddress);
    }

    private static final String toStringFormat = "".intern();

    private void initStreams(Socket socket) throws IOException {
        OutputStream newOut = socket.getOutputStream();
        InputStream  newIn  = socket.getInputStream();
        this.out = newOut;
        this.in  = newIn;
    }

    private static IOException asIOException(IOException e) throws IOException {
        return e;
    }
}
