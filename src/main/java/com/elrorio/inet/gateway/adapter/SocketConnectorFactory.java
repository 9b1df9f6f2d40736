package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.domain.connection.ConnectorFactory;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.PassiveConnector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.datagram.DatagramConnector;
import com.elrorio.util.net.socket.SocketAcceptor;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SocketPassiveConnector;

import java.util.concurrent.ExecutorService;

public class SocketConnectorFactory implements ConnectorFactory {

    private static final int backlog = 5;

    private final SocketParameters parameters;

    public SocketConnectorFactory(SocketParameters parameters) {
        Preconditions.checkNotNull(parameters);
        this.parameters = parameters;
    }

    @Override
    public Connector<SyncRawConnection> createConnector(ConnectionDescriptor descriptor, Protocol protocol) {
        return protocol == Protocol.UDP
                ? new DatagramConnector(descriptor)
                : new SocketConnector(descriptor, parameters);
    }

    @Override
    public Connector<SyncRawConnection> createConnectorFromConnection(ConnectionDescriptor descriptor, Protocol protocol, Connection connection) {
        return new SocketConnector(descriptor, parameters);
    }

    @Override
    public AsyncConnector<SyncRawConnection> createAsyncConnector(TransportAddress address, Time timeout, Protocol protocol, ExecutorService executor) {
        return new SocketAcceptor(address, backlog, timeout, parameters, executor);
    }

    @Override
    public PassiveConnector<SyncRawConnection> createPassiveConnector(TransportAddress address, Time timeout, Protocol protocol) throws Exception {
        return SocketPassiveConnector.connectorFor(address, backlog, timeout, parameters);
    }

    @Override
    public PassiveConnector<SyncRawConnection> createPassiveConnectorFromConnection(TransportAddress address, Time timeout, Protocol protocol, Connection connection) throws Exception {
        return SocketPassiveConnector.connectorFor(address, backlog, timeout, parameters);
    }

}
