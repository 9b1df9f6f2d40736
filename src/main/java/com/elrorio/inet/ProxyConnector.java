package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SocketRawConnection;

public class ProxyConnector implements Connector<SyncRawConnection> {

    private final ProxyDescriptor descriptor;
    private final ProxyNegotiator negotiator;
    private final SocketConnector socketConnector;
    private final ConnectionDescriptor connectionDescriptor;

    public ProxyConnector(ProxyDescriptor descriptor, ProxyNegotiator negotiator,
                          ConnectionDescriptor connectionDescriptor, SocketParameters socketParameters) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(negotiator);
        this.negotiator = negotiator;
        Parameters.assertNotNull(connectionDescriptor);
        this.connectionDescriptor = connectionDescriptor;
        this.socketConnector = new SocketConnector(new ConnectionDescriptor(connectionDescriptor.getLocalAddress(),
                new TransportAddress(this.descriptor.getHost(), this.descriptor.getPort()), connectionDescriptor.getTimeout()), socketParameters);
    }

    public TransportAddress getRemoteAddress() {
        return connectionDescriptor.getRemoteAddress();
    }

    @Override
    public SyncRawConnection connect() throws Connector.OperationException {
        SocketRawConnection connection = (SocketRawConnection) socketConnector.connect();

        try {
            negotiator.negotiate(connection, connectionDescriptor.getRemoteAddress(), descriptor.getUsername(), descriptor.getPassword());
            connection.remoteAddress(connectionDescriptor.getRemoteAddress());
            return connection;
        } catch (Exception e) {
            connection.close();
            throw new Connector.OperationException(e);
        }
    }
}
