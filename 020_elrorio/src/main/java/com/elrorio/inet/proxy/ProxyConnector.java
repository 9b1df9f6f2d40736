package com.elrorio.inet.proxy;

import com.elrorio.util.Checks;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.TransportRoute;
import com.elrorio.util.net.connection.Connectible;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionException;
import com.elrorio.util.net.socket.ConnectionFactory;
import com.elrorio.util.net.socket.SocketConnection;
import com.elrorio.util.net.socket.SocketHandler;

/**
 * Connects via proxy.
 */
public class ProxyConnector implements Connectible<Connection> {

    public ProxyConnector(ProxyDescriptor descriptor, ProxyHandler handler, TransportRoute transport, SocketHandler socketHandler) {
        Checks.notNull(descriptor);
        this.descriptor = descriptor;
        Checks.notNull(handler);
        this.handler = handler;
        Checks.notNull(transport);
        this.transport = transport;
        connection = new ConnectionFactory(
            new TransportRoute(transport.source(), new TransportAddress(this.descriptor.getHost(), this.descriptor.getPort()), transport.settings()),
            socketHandler);
    }

    public TransportAddress getAddress() {
        return transport.destination();
    }

    /*
    * Connectible methods
    */

    @Override
    public Connection connect() throws ConnectionException {
        SocketConnection connection = (SocketConnection)this.connection.connect();
        try {
            handler.connect(connection, transport.destination(), descriptor.getUsername(), descriptor.getPassword());
            connection.setRemoteAddress(transport.destination());
            return connection;
        }
        catch (Exception e) {
            connection.close();
            throw new ConnectionException(e);
        }
    }       

    /*
    * Private members
    */

    private final ProxyDescriptor descriptor;
    private final ProxyHandler handler;
    private final ConnectionFactory connection;
    private final TransportRoute transport;

}
