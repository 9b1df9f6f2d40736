package com.elrorio.inet.gateway.port;

import com.elrorio.inet.ConnectorFactory;
import com.elrorio.inet.gateway.adapter.SocketConnectorFactory;
import com.elrorio.inet.gateway.domain.connection.ConnectionFactory;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.PassiveConnector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketParameters;

public class FtpConnectorFactory
        implements ConnectorFactory {
	private final ProxyServiceData proxyData;
	private final Time timeSource;
	private final SocketParameters socketParameters;
	private final ConnectionFactory connectionProvider;

	public FtpConnectorFactory(ProxyServiceData proxyData, Time timeSource, SocketParameters socketParameters, ConnectionFactory connectionProvider) {
		Preconditions.checkNotNull(proxyData);
		this.proxyData = proxyData;
		Preconditions.checkNotNull(timeSource);
		this.timeSource = timeSource;
		Preconditions.checkNotNull(socketParameters);
		this.socketParameters = socketParameters;
		Preconditions.checkNotNull(connectionProvider);
		this.connectionProvider = connectionProvider;
	}

	@Override
	public Connector<SyncRawConnection> connectorFor(TransportAddress transportAddress, TransportAddress transportAddress1, Connection connection) {
		return (proxyData.isConnectionDelegationRequired() ? connectionProvider : new SocketConnectorFactory(socketParameters))
				.connectorFor(new ConnectionDescriptor(null, transportAddress1, timeSource), Protocol.FTP, connection);
	}

	@Override
	public PassiveConnector<SyncRawConnection> passiveConnectorFor(TransportAddress transportAddress, Connection connection) throws Exception {
		return (proxyData.isConnectionDelegationRequired() ? connectionProvider : new SocketConnectorFactory(socketParameters))
				.passiveConnectorFor(transportAddress, timeSource, Protocol.FTP, connection);
	}

}
