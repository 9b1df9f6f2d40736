package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncMessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.datagram.DatagramRawConnection;

import java.net.InetSocketAddress;
import java.util.Map;

/**
 * Wraps a message connection; for datagram connections the sender of each received packet
 * becomes the reported remote address.
 */
public class AddressTrackingConnection implements SyncMessageConnection<MessageHandler3> {

    private final SyncMessageConnectionSyncRawBase<MessageHandler3> base;
    private TransportAddress remoteAddr;

    public AddressTrackingConnection(SyncMessageConnectionSyncRawBase<MessageHandler3> base) {
        Preconditions.checkNotNull(base);

        this.base = base;
        this.remoteAddr = this.base.remoteAddress();
        disconnectDatagramSocket();
    }

    @Override
    public long creationTime() {
        return base.creationTime();
    }

    @Override
    public TransportAddress localAddress() {
        return base.localAddress();
    }

    @Override
    public TransportAddress remoteAddress() {
        return remoteAddr;
    }

    @Override
    public Map<Object, Object> attributes() {
        return base.attributes();
    }

    @Override
    public boolean closed() {
        return base.closed();
    }

    @Override
    public void close() {
        base.close();
    }

    @Override
    public MessageHandler3 read() throws Connection.ConnectionException {
        MessageHandler3 message = base.read();

        if (base.base() instanceof DatagramRawConnection) {
            DatagramRawConnection connection = (DatagramRawConnection) base.base();
            remoteAddr = new TransportAddress((InetSocketAddress) connection.incomingPacket().getSocketAddress());
        }

        return message;
    }

    @Override
    public void write(MessageHandler3 message) throws Connection.ConnectionException {
        base.write(message);
    }

    @Override
    public String toString() {
        return base.toString();
    }

    public void connectToIncomingPeer() throws Exception {
        if (base.base() instanceof DatagramRawConnection) {
            DatagramRawConnection connection = (DatagramRawConnection) base.base();
            connection.socket().connect(connection.incomingPacket().getSocketAddress());
            connection.outgoingPacket().setAddress(null);
            connection.remoteAddress(new TransportAddress((InetSocketAddress) connection.incomingPacket().getSocketAddress()));
        }
    }

    private void disconnectDatagramSocket() {
        if (base.base() instanceof DatagramRawConnection) {
            DatagramRawConnection connection = (DatagramRawConnection) base.base();
            connection.socket().disconnect();
            connection.outgoingPacket().setSocketAddress(base.remoteAddress().asSocketAddress());
        }
    }
}
