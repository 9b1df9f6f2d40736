package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Checks;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

class TrackedSyncConnection implements SyncRawConnection {

    private final SyncRawConnection delegate;
    private final AtomicBoolean closed;

    final AgentGatewayConnection outer;

    TrackedSyncConnection(AgentGatewayConnection outer, SyncRawConnection syncRawConnection) {
        this.outer = outer;
        Checks.checkNotNull(syncRawConnection);
        this.delegate = syncRawConnection;
        this.closed = new AtomicBoolean(false);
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
        return closed.get();
    }

    @Override
    public void close() {
        if (closed.getAndSet(true)) {
            return;
        }
        delegate.close();
        outer.onConnectionClosed();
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
    public int read(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
        return delegate.read(buffer, offset, length);
    }

    @Override
    public void write(byte b) throws Connection.ConnectionException {
        delegate.write(b);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
        delegate.write(buffer, offset, length);
    }

    @Override
    public void flush() throws Connection.ConnectionException {
        delegate.flush();
    }
}
