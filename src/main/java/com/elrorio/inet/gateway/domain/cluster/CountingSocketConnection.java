package com.elrorio.inet.gateway.domain.cluster;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketConnection;

import java.io.IOException;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/** Wraps a host socket connection and releases the host's connection count once closed. */
class CountingSocketConnection implements SocketConnection, SyncRawConnection{



    final ClusterHost host;
    private final SyncRawConnection delegate;
    private final AtomicBoolean closedFlag;


    CountingSocketConnection(ClusterHost host, SyncRawConnection delegate) {
        this.host = host;
        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;
        closedFlag = new AtomicBoolean(false);
    }

    public long creationTime() {
        return delegate.creationTime();
    }

    public TransportAddress localAddress() {
        return delegate.localAddress();
    }

    public TransportAddress remoteAddress() {
        return delegate.remoteAddress();
    }

    public Map<Object, Object> attributes() {
        return delegate.attributes();
    }

    public boolean closed() {
        return closedFlag.get();
    }

    public void close() {
        if (closedFlag.getAndSet(true)) {
            return;
        }
        delegate.close();
        host.clientConnectionClosed();
    }

    public int availableBytes() throws Connection.ConnectionException {
        return delegate.availableBytes();
    }

    public int read() throws Connection.ConnectionException {
        return delegate.read();
    }

    public int read(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
        return delegate.read(buffer, offset, length);
    }

    public void write(byte b) throws Connection.ConnectionException {
        delegate.write(b);
    }

    public void write(byte[] buffer,int offset, int length) throws Connection.ConnectionException {
        delegate.write(buffer,offset,length);
    }

    public void flush() throws Connection.ConnectionException {
        delegate.flush();
    }


    public Socket socket() {
        return ((SocketConnection)delegate).socket();
    }

    public SSLSocket protect(SSLSocketFactory factory) throws IOException {
        return ((SocketConnection)delegate).protect(factory);
    }

    public void unprotect(boolean validate) throws IOException {
        ((SocketConnection)delegate).unprotect(validate);
    }

    public String toString() {
        return delegate.toString();
    }
}
