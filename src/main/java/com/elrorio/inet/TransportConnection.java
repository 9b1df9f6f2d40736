package com.elrorio.inet;

import com.elrorio.util.Debug;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncMessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.datagram.DatagramRawConnection;

import java.net.InetSocketAddress;
import java.util.Map;

public class TransportConnection implements SyncMessageConnection<Request> {

    private final    SyncMessageConnectionSyncRawBase<Request> raw;

    private TransportAddress                        remote;

    public TransportConnection(SyncMessageConnectionSyncRawBase<Request> raw) {
        Debug.assertNotNull(raw);
        this.raw = raw;
        remote = this.raw.remoteAddress();
        
        disconnectDatagram();
    }

    public long creationTime() {
        return raw.creationTime();
    }

    public TransportAddress localAddress() {
        return raw.localAddress();
    }

    public TransportAddress remoteAddress() {
        return remote;
    }

    public Map<Object, Object> attributes() {
        return raw.attributes();
    }

    public boolean closed() {
        return raw.closed();
    }

    public void close() {
        raw.close();
    }

    public Request read() throws Connection.ConnectionException {
        Request message = raw.read();
        
        if (raw.base() instanceof DatagramRawConnection) {
            DatagramRawConnection connection = (DatagramRawConnection) raw.base();
            remote  = new TransportAddress(
                    (InetSocketAddress) connection.incomingPacket().getSocketAddress());
        }
        
        return message;
    }

    public void write(Request message) throws Connection.ConnectionException {
        raw.write(message);
    }

    @Override
    public String toString() {
        return raw.toString();
    }

    public void connectDatagram() throws Exception {
        if (raw.base() instanceof DatagramRawConnection) {
            DatagramRawConnection connection = (DatagramRawConnection) raw.base();
            connection
                    .socket()
                    .connect(connection.incomingPacket().getSocketAddress());
            
            connection.outgoingPacket().setAddress(null);
            connection.remoteAddress(
                    new TransportAddress((InetSocketAddress) connection.incomingPacket().getSocketAddress()));
        }
    }
    
    private void disconnectDatagram() {
        if (raw.base() instanceof DatagramRawConnection) {
            DatagramRawConnection connection = (DatagramRawConnection) raw.base();
            connection.socket().disconnect();
            connection.outgoingPacket().setSocketAddress(raw.remoteAddress().asSocketAddress());
        }
    }
}
