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

class WrappedSocketConnection implements SocketConnection, SyncRawConnection {

    final AgentGatewayConnection gateway;
    private final SocketRawConnection delegate;
    private final AtomicBoolean closed;

    WrappedSocketConnection(AgentGatewayConnection gateway, SocketRawConnection delegate) {
        this.gateway = gateway;

        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;

        closed = new AtomicBoolean(false);
    }

    @Override
    public long creationTime() {
        return delegate.creationTime();
    }

    @Override
    public TransportAddress localAddress() {
        return delegate.localAddress();
    }

    public void setLocalAddress(TransportAddress localAddress) {
        delegate.localAddress(localAddress);
    }

    @Override
    public TransportAddress remoteAddress() {
        return delegate.remoteAddress();
    }

    public void setRemoteAddress(TransportAddress remoteAddress) {
        delegate.remoteAddress(remoteAddress);
    }

    @Override
    public Map<Object, Object> attributes() {
        return delegate.attributes();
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

        delegate.close();
        gateway.onConnectionClosed();
    }

    @Override
    public int availableBytes() throws Connection.ConnectionException {
        return delegate.availableBytes();
    }

    @Override
    public int read() throws Connection.ConnectionException {
        return delegate.read();
    }

    @Override
    public int read(byte[] bytes, int i, int i1) throws Connection.ConnectionException {
        return delegate.read(bytes, i, i1);
    }

    @Override
    public void write(byte b) throws Connection.ConnectionException {
        delegate.write(b);
    }

    @Override
    public void write(byte[] bytes, int i, int i1) throws Connection.ConnectionException {
        delegate.write(bytes, i, i1);
    }

    @Override
    public void flush() throws Connection.ConnectionException {
        delegate.flush();
    }

    @Override
    public Socket socket() {
        return delegate.socket();
    }

    @Override
    public SSLSocket protect(SSLSocketFactory sslSocketFactory) throws IOException {
        return delegate.protect(sslSocketFactory);
    }

    @Override
    public void unprotect(boolean b) throws IOException {
        delegate.unprotect(b);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
