package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketConnection;
import com.elrorio.util.net.socket.SocketRawConnection;

import java.io.IOException;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class DelegatingSocketConnection implements SocketConnection, SyncRawConnection {

    private final SocketRawConnection connection;
    private final AtomicBoolean closed;
    private final AgentConnection adapter;

    DelegatingSocketConnection(AgentConnection adapter, SocketRawConnection connection) {
        this.adapter = adapter;
        Preconditions.checkNotNull(connection);
        this.connection = connection;
        this.closed = new AtomicBoolean(false);
    }

    @Override
    public long creationTime() {
        return connection.creationTime();
    }

    @Override
    public TransportAddress localAddress() {
        return connection.localAddress();
    }

    public void setLocalAddress(TransportAddress address) {
        connection.localAddress(address);
    }

    @Override
    public TransportAddress remoteAddress() {
        return connection.remoteAddress();
    }

    public void setRemoteAddress(TransportAddress address) {
        connection.remoteAddress(address);
    }

    @Override
    public Map<Object, Object> attributes() {
        return connection.attributes();
    }

    @Override
    public boolean closed() {
        return closed.get();
    }

    @Override
    public void close() {
        if (closed.getAndSet(true)) return;
        connection.close();
        adapter.releaseConnection();
    }

    @Override
    public int availableBytes() throws Connection.ConnectionException {
        return connection.availableBytes();
    }

    @Override
    public int read() throws Connection.ConnectionException {
        return connection.read();
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws Connection.ConnectionException {
        return connection.read(bytes, offset, length);
    }

    @Override
    public void write(byte b) throws Connection.ConnectionException {
        connection.write(b);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws Connection.ConnectionException {
        connection.write(bytes, offset, length);
    }

    @Override
    public void flush() throws Connection.ConnectionException {
        connection.flush();
    }

    @Override
    public Socket socket() {
        return connection.socket();
    }

    @Override
    public SSLSocket protect(SSLSocketFactory factory) throws IOException {
        return connection.protect(factory);
    }

    @Override
    public void unprotect(boolean validateChain) throws IOException {
        connection.unprotect(validateChain);
    }

    @Override
    public String toString() {
        return connection.toString();
    }
}
