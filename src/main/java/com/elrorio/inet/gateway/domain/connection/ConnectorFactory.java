package com.elrorio.inet.gateway.domain.connection;

import com.elrorio.util.Time;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.PassiveConnector;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.concurrent.ExecutorService;

public interface ConnectorFactory {

    Connector<SyncRawConnection> createConnector(ConnectionDescriptor descriptor, Protocol protocol);

    Connector<SyncRawConnection> createConnectorFromConnection(ConnectionDescriptor descriptor, Protocol protocol, Connection connection);

    AsyncConnector<SyncRawConnection> createAsyncConnector(TransportAddress gatewayAddress, Time connectionTimeout, Protocol protocol, ExecutorService executorService);

    PassiveConnector<SyncRawConnection> createPassiveConnector(TransportAddress gatewayAddress, Time connectionTimeout, Protocol protocol) throws Exception;

    PassiveConnector<SyncRawConnection> createPassiveConnectorFromConnection(TransportAddress gatewayAddress, Time connectionTimeout, Protocol protocol, Connection connection) throws Exception;
}
