/*
 * Checks reachability at the transport level only: handle opens a raw-protocol connection through
 * the ConnectorFactory and closes it at once, so success means the connect call returned, and any
 * failure surfaces as the exception thrown from handle.
 */
package com.elrorio.inet.gateway.port;

import com.elrorio.inet.gateway.domain.connection.ConnectionHandler;
import com.elrorio.inet.gateway.domain.connection.ConnectorFactory;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.connection.SyncRawConnection;

public class RawProxyConnectionTester implements ConnectionHandler
{
    private final ConnectorFactory connectionFactory;

    public RawProxyConnectionTester(ConnectorFactory connectorFactory) {
        Preconditions.checkNotNull(connectorFactory);
        this.connectionFactory = connectorFactory;
    }

    @Override
    public void handle(ConnectionDescriptor connectionDescriptor) throws Exception {
        this.connectionFactory.createConnector(connectionDescriptor, Protocol.RAW).connect().close();
    }
}
