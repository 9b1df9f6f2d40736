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

/**
 * TFTP message connection that delegates to a {@link SyncMessageConnectionSyncRawBase} adapter.
 */
public class DatagramSyncConnection implements SyncMessageConnection<Message4> {

    private final SyncMessageConnectionSyncRawBase<Message4> raw;
    private final AtomicBoolean closedFlag;

    private TransportAddress remote;

    public DatagramSyncConnection(SyncMessageConnectionSyncRawBase<Message4> raw) {
        super();
        Parameters.assertNotNull(raw);
        this.raw = raw;
        closedFlag = new AtomicBoolean(false);

        remote = this.raw.remoteAddress();
        disconnectSocket();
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
        return remote;
    }

    @Override
    public Map<Object, Object> attributes() {
        return raw.attributes();
    }

    @Override
    public boolean closed() {
        return closedFlag.get();
    }

    @Override
    public void close() {
        if (closedFlag.getAndSet(true))
            return;

        raw.close();
    }

    @Override
    public Message4 read() throws Connection.ConnectionException {
        Message4 message = raw.read();
        if (raw.base() instanceof DatagramRawConnection) {
            DatagramRawConnection connection = (DatagramRawConnection) raw.base();
            InetSocketAddress socketAddress = (InetSocketAddress) connection.incomingPacket().getSocketAddress();
            remote = new TransportAddress(socketAddress);
        }
        return message;
    }

    @Override
    public void write(Message4 message) throws Connection.ConnectionException {
        raw.write(message);
    }

    @Override
    public String toString() {
        return raw.toString();
    }

    public void connectSocket() throws Exception {
        if (raw.base() instanceof DatagramRawConnection) {
            DatagramRawConnection connection = (DatagramRawConnection) raw.base();
            // connect the socket to the remote address, using the incoming packet address
            connection.socket().connect(connection.incomingPacket().getSocketAddress());
            // null out the outbound packet address so it is sent to the connected socket
            connection.outgoingPacket().setAddress(null);
            connection.remoteAddress(new TransportAddress((InetSocketAddress) connection.incomingPacket().getSocketAddress()));
        }
    }

    private void disconnectSocket() {
        if (raw.base() instanceof DatagramRawConnection) {
            DatagramRawConnection connection = (DatagramRawConnection) raw.base();
            // disconnect the connected socket
            connection.socket().disconnect();
            // reset the outgoing packet to the remote address
            connection.outgoingPacket().setSocketAddress(raw.remoteAddress().asSocketAddress());
        }
    }
}
