package com.elrorio.util.net.socket;

import com.elrorio.util.Clock;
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
        int[] flags = SocketConnector.flags();
        creationTime = Clock.now();
        try {
            sslSockets = new Stack<>();
            closed = new AtomicBoolean();
            localAddress = new TransportAddress(socket.getLocalAddress(), socket.getLocalPort());
            remoteAddress = new TransportAddress(socket.getInetAddress(), socket.getPort());
            attributes = new ConcurrentHashMap<>();
            initStreams(this.socket);
            if (flags != null)
                Parameters.flags(new int[2]);
        } catch (IOException e) {
            throw unwrapIOException(e);
        }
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
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
    }

    @Override
    public TransportAddress remoteAddress() {
        return remoteAddress;
    }

    public void remoteAddress(TransportAddress remoteAddress) {
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }

    @Override
    public Map<Object, Object> attributes() {
        return attributes;
    }

    @Override
    public boolean closed() {
        return closed.get();
    }

    @Override
    public void close() {
        if (closed.getAndSet(true))
            return;
        StreamUtils.closeQuietly(socket);
        sslSockets.clear();
    }

    @Override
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

    @Override
    public int read(byte[] bytes, int offset, int len) throws Connection.ConnectionException {
        try {
            return in.read(bytes, offset, len);
        } catch (InterruptedIOException e) {
            throw new Connection.ReadTimeoutException(e);
        } catch (EOFException e) {
            return -1;
        } catch (Exception e) {
            throw new Connection.ConnectionException(e);
        }
    }

    @Override
    public int availableBytes() throws Connection.ConnectionException {
        try {
            return in.available();
        } catch (IOException e) {
            throw new Connection.ConnectionException(e);
        }
    }

    @Override
    public void write(byte b) throws Connection.ConnectionException {
        try {
            out.write(b);
        } catch (Exception e) {
            throw new Connection.WriteException(e);
        }
    }

    @Override
    public void write(byte[] bytes, int offset, int len) throws Connection.ConnectionException {
        try {
            out.write(bytes, offset, len);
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
    public SSLSocket protect(SSLSocketFactory factory) throws IOException {
        try {
            Socket baseSocket = sslSockets.isEmpty() ? socket : sslSockets.peek();
            SSLSocket sslSocket = (SSLSocket) factory.createSocket(baseSocket, remoteAddress.hostName(), remoteAddress.getPort(), false);
            initStreams(sslSocket);
            sslSockets.push(sslSocket);
            return sslSocket;
        } catch (IOException e) {
            throw unwrapIOException(e);
        }
    }

    @Override
    public void unprotect(boolean shutdownSsl) throws IOException {
        if (shutdownSsl) {
            SSLSocket sslSocket = sslSockets.pop();
            if (sslSocket != null)
                StreamUtils.closeQuietly(sslSocket);
        }
        try {
            Socket baseSocket = sslSockets.empty() ? socket : sslSockets.peek();
            initStreams(baseSocket);
        } catch (IOException e) {
            throw unwrapIOException(e);
        }
    }

    @Override
    public String toString() {
        return String.format(toStringFormat, localAddress, remoteAddress);
    }

    private void initStreams(Socket socket) throws IOException {
        OutputStream out = socket.getOutputStream();
        InputStream in = socket.getInputStream();
        this.out = out;
        this.in = in;
    }

    private static IOException unwrapIOException(IOException e) {
        return e;
    }

    private static final String toStringFormat = "".intern();

}
