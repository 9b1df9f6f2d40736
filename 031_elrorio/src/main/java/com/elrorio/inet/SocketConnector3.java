package com.elrorio.inet;

import com.elrorio.Connectable;
import com.elrorio.Connection;
import com.elrorio.ConnectionException;
import com.elrorio.ConnectionSettings;
import com.elrorio.DirectConnector;
import com.elrorio.Preconditions;
import com.elrorio.SocketConnection;
import com.elrorio.SocketOptions;
import com.elrorio.TransportAddress;

public class SocketConnector3 implements Connectable<Connection> {

    private final HostConfig endpoint;
    private final ProxyConnector authenticator;
    private final DirectConnector connector;
    private final ConnectionSettings transport;

    public SocketConnector3(HostConfig endpoint, ProxyConnector authenticator, ConnectionSettings transport, SocketOptions options) {

        Preconditions.checkNotNull(endpoint);
        this.endpoint = endpoint;
        Preconditions.checkNotNull(authenticator);
        this.authenticator = authenticator;
        Preconditions.checkNotNull(transport);
        this.transport = transport;
        connector = new DirectConnector(new ConnectionSettings(transport.getLocalAddress(), new TransportAddress(this.endpoint.getHost(), this.endpoint.getPort()), transport.getConnectTimeout()), options);
    }

    public TransportAddress getAddress() {
      return transport.getRemoteAddress();
    }

    @Override
    public Connection connect() throws ConnectionException {

        SocketConnection channel = (SocketConnection) connector.connect();

        try {
            authenticator.open(channel, transport.getRemoteAddress(), endpoint.getUsername(), endpoint.getPassword());
            channel.setRemoteAddress(transport.getRemoteAddress());
            return channel;
        } catch (Exception e) {
            channel.close();
            throw new ConnectionException(e);
        }
    }

}
