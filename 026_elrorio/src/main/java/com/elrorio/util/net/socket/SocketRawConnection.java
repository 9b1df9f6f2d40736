package com.elrorio.util.net.socket;

import com.elrorio.util.Parameters;
import com.elrorio.util.Timing;
import com.elrorio.util.StreamCloser;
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

    private static final String format;

    static {
        char[] chars = "".toCharArray();
        int position = 0;
        do {
            chars[position] ^= 45 ^ mask(position);
        } while (++position < chars.length);
        format = new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 126;
            case 1:
                return 33;
            case 2:
                return 80;
            case 3:
                return 73;
            case 4:
                return 113;
            case 5:
                return 88;
            default:
                return 109;
        }
    }

    public SocketRawConnection(Socket socket) throws IOException {
        Parameters.assertNotNull(socket);
        this.socket = socket;

        final String marker = SocketConnector.getMarker();
        creationTime = Timing.currentTime();

        sslSockets = new Stack<SSLSocket>();
        try {
            closed = new AtomicBoolean(false);

            localAddress = new TransportAddress(socket.getLocalAddress(), socket.getLocalPort());
            remoteAddress = new TransportAddress(socket.getInetAddress(), socket.getPort());

            attributes = new ConcurrentHashMap<Object, Object>();

            initStreams(this.socket);
        } catch (IOException e) {
            throw passThrough(e);
        }

        if (marker != null) {
            Parameters.setMarkers(new String[5]);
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
        if (closed.getAndSet(true)) {
            return;
        }
        StreamCloser.closeQuietly(socket);
        sslSockets.clear();
    }

    @Override
    public int read() throws Connection.ConnectionException {
        try {
            return in.read();
        } catch (InterruptedIOException e) {
            throw new Connection.ReadTimeoutException(e);
        } catch (java.io.EOFException e) {
            return -1;
        } catch (Exception e) {
            throw new Connection.ConnectionException(e);
        }
    }

    @Override
    public int read(byte[] buffer, int start, int length) throws Connection.ConnectionException {
        try {
            return in.read(buffer, start, length);
        } catch (InterruptedIOException e) {
            throw new Connection.ReadTimeoutException(e);
        } catch (java.io.EOFException e) {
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
    public void write(byte[] buffer, int start, int length) throws Connection.ConnectionException {
        try {
            out.write(buffer, start, length);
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
        SSLSocket currentSsl = sslSockets.isEmpty() ? null : sslSockets.peek();
        if (currentSsl != null) {
            return currentSsl;
        }
        return socket;
    }

    @Override
    public SSLSocket protect(SSLSocketFactory sslSocketFactory) throws IOException {
        SSLSocket protectedSocket;
        try {
            Socket underlyingSocket = sslSockets.isEmpty() ? socket : sslSockets.peek();
            protectedSocket = (SSLSocket) sslSocketFactory.createSocket(underlyingSocket,
                    remoteAddress.hostName(), remoteAddress.getPort(), false);
            initStreams(protectedSocket);
            sslSockets.push(protectedSocket);
        } catch (IOException e) {
            throw passThrough(e);
        }
        return protectedSocket;
    }

    @Override
    public void unprotect(boolean close) throws IOException {
        SSLSocket pop = sslSockets.pop();
        if ((pop != null) && close) {
            StreamCloser.closeQuietly(pop);
        }

        try {
            Socket currentSocket = sslSockets.empty() ? socket : sslSockets.peek();
            initStreams(currentSocket);
        } catch (IOException e) {
            throw passThrough(e);
        }
    }

    @Override
    public String toString() {
        return String.format(format, localAddress, remoteAddress);
    }

    private void initStreams(Socket socket) throws IOException {
        final OutputStream o = socket.getOutputStream();
        final InputStream i = socket.getInputStream();

        out = o;
        in = i;
    }

    private static IOException passThrough(IOException e) {
        return e;
    }
}
