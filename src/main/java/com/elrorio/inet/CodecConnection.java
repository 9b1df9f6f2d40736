package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncMessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.datagram.DatagramRawConnection;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CodecConnection implements SyncMessageConnection<ConnectionMessage> {

    private final SyncRawConnection rawConnection;
    private final SyncMessageConnectionSyncRawBase<ConnectionMessage> messageConnection;
    private final AtomicBoolean closed;

    private TransportAddress remote;

    public CodecConnection(SyncRawConnection rawConnection, DataCodec<ConnectionMessage> codec) {
        Preconditions.checkNotNull(rawConnection);
        this.rawConnection = rawConnection;
        this.messageConnection = new SyncMessageConnectionSyncRawBase<ConnectionMessage>(this.rawConnection, codec);
        this.closed = new AtomicBoolean(false);
        this.remote = this.rawConnection.remoteAddress();
        disconnectSocket();
    }

    @Override
    public long creationTime() {
        return messageConnection.creationTime();
    }

    @Override
    public TransportAddress localAddress() {
        return messageConnection.localAddress();
    }

    @Override
    public TransportAddress remoteAddress() {
        return remote;
    }

    @Override
    public Map<Object, Object> attributes() {
        return messageConnection.attributes();
    }

    @Override
    public boolean closed() {
        return closed.get();
    }

    @Override
    public void close() {
        if (closed.getAndSet(true)) return;
        messageConnection.close();
    }

    @Override
    public ConnectionMessage read() throws Connection.ConnectionException {
        ConnectionMessage message = messageConnection.read();
        if (rawConnection instanceof DatagramRawConnection) {
            DatagramRawConnection connection =
                    (DatagramRawConnection) messageConnection.base();
            remote = new TransportAddress((InetSocketAddress) connection.incomingPacket().getSocketAddress());
        }
        return message;
    }

    @Override
    public void write(ConnectionMessage message) throws Connection.ConnectionException {
        messageConnection.write(message);
    }

    @Override
    public String toString() {
        return messageConnection.toString();
    }

    public void connectToPeer() throws Exception {
        if (rawConnection instanceof DatagramRawConnection) {
            DatagramRawConnection connection =
                    (DatagramRawConnection) messageConnection.base();
            connection.socket().connect(connection.incomingPacket().getSocketAddress());
            connection.outgoingPacket().setAddress(null);
            connection.remoteAddress(new TransportAddress((InetSocketAddress) connection.incomingPacket().getSocketAddress()));
        }
    }

    private void disconnectSocket() {
        if (rawConnection instanceof DatagramRawConnection) {
            DatagramRawConnection connection = (DatagramRawConnection) rawConnection;
            connection.socket().disconnect();
            connection.outgoingPacket().setSocketAddress(messageConnection.remoteAddress().asSocketAddress());
        }
    }

}
