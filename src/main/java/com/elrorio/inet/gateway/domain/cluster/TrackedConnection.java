package com.elrorio.inet.gateway.domain.cluster;

import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.elrorio.util.Preconditions.checkNotNull;

class TrackedConnection implements SyncRawConnection {

    final ClusterHost clusterHost;
    private final SyncRawConnection delegate;
    private final AtomicBoolean closedFlag;

    private TrackedConnection(ClusterHost clusterHost, SyncRawConnection delegate) {

        this.clusterHost = clusterHost;

        checkNotNull(delegate);
        this.delegate = delegate;

        this.closedFlag = new AtomicBoolean(false);
    }

    @Override
    public long creationTime() {

        return delegate.creationTime();
    }

    @Override
    public TransportAddress localAddress() {

        return delegate.localAddress();
    }

    @Override
    public TransportAddress remoteAddress() {

        return delegate.remoteAddress();
    }

    @Override
    public Map<Object, Object> attributes() {

        return delegate.attributes();
    }

    @Override
    public boolean closed() {

        return closedFlag.get();
    }

    @Override
    public void close() {

        boolean wasAlreadyClosed = closedFlag.getAndSet(true);
        if (wasAlreadyClosed) {
            return;
        }

        delegate.close();
        clusterHost.clientConnectionClosed();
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
    public int read(byte[] b, int off, int len) throws Connection.ConnectionException {

        return delegate.read(b, off, len);
    }

    @Override
    public void write(byte b) throws Connection.ConnectionException {

        delegate.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws Connection.ConnectionException {

        delegate.write(b, off, len);
    }

    @Override
    public void flush() throws Connection.ConnectionException {

        delegate.flush();
    }

    TrackedConnection(ClusterHost clusterHost, SyncRawConnection delegate, ClusterHostUtils unused) {
        this(clusterHost, delegate);
    }
}
