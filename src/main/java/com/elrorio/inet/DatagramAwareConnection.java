package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncMessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.datagram.DatagramRawConnection;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DatagramAwareConnection implements SyncMessageConnection<ConnectionMessage> {

    private final SyncMessageConnectionSyncRawBase<ConnectionMessage> raw;
    private final AtomicBoolean closed;
    private TransportAddress remoteAddr;

    public DatagramAwareConnection(SyncMessageConnectionSyncRawBase<ConnectionMessage> raw) {
        Parameters.assertNotNull(raw);
        this.raw = raw;
        this.closed = new AtomicBoolean(false);
        this.remoteAddr = this.raw.remoteAddress();
        disconnect2();
    }

    @Override
    public long creationTime() {
        return raw.creationTime();
    }

    @Override
    public TransportAddress localAddress() {
        return raw.localAddress();
    }

    @Override
    public TransportAddress remoteAddress() {
        return remoteAddr;
    }

    @Override
    public Map<Object, Object> attributes() {
        return raw.attributes();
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
        raw.close();
    }

    @Override
    public ConnectionMessage read() throws Connection.ConnectionException {
        ConnectionMessage result = raw.read();
        if (raw.base() instanceof DatagramRawConnection) {
            DatagramRawConnection dgc = (DatagramRawConnection) raw.base();
            remoteAddr = new TransportAddress((InetSocketAddress) dgc.incomingPacket().getSocketAddress());
        }
        return result;
    }

    @Override
    public void write(ConnectionMessage message) throws Connection.ConnectionException {
        raw.write(message);
    }

    @Override
    public String toString() {
        return raw.toString();
    }

    public void connect3() throws Exception {
        if (raw.base() instanceof DatagramRawConnection) {
            DatagramRawConnection dgc = (DatagramRawConnection) raw.base();
            dgc.socket().connect(dgc.incomingPacket().getSocketAddress());
            dgc.outgoingPacket().setAddress(null);
            dgc.remoteAddress(new TransportAddress((InetSocketAddress) dgc.incomingPacket().getSocketAddress()));
        }
    }

    private void disconnect2() {
        if (raw.base() instanceof DatagramRawConnection) {
            DatagramRawConnection dgc = (DatagramRawConnection) raw.base();
            dgc.socket().disconnect();
            dgc.outgoingPacket().setSocketAddress(raw.remoteAddress().asSocketAddress());
        }
    }
}
