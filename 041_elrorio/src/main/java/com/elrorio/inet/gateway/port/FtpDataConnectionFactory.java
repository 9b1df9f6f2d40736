package com.elrorio.inet.gateway.port;

import com.elrorio.inet.ConnectorFactory;
import com.elrorio.inet.gateway.operation.proxy.FtpData;
import com.elrorio.util.MapBuilder;
import com.elrorio.util.Time;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.PortRange;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.PassiveConnector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SocketPassiveConnector;

import java.io.IOException;
import java.util.List;

public class FtpDataConnectionFactory
        implements ConnectorFactory {
	private static final int BACKLOG = 5;

	private final Time timeout;
	private final PortRange portRange;
	final SocketParameters socketParameters;

	public FtpDataConnectionFactory(FtpData data) {
		this.timeout = Time.millis(data.getDataConnectionTimeoutMillis());
		this.portRange = data.portRange();
		this.socketParameters = new SocketParameters(true, data.getDataSocketBufferSizeBytes(), data.getDataSocketBufferSizeBytes(), null, true, null, null, null);
	}

	@Override
	public Connector<SyncRawConnection> connectorFor(TransportAddress remoteAddress, TransportAddress localAddress, Connection connection) {
		List descriptors = MapBuilder.newList(new ConnectionDescriptor[]{new ConnectionDescriptor(remoteAddress, localAddress, timeout)});

		if (remoteAddress.getPort() != 0) {
			descriptors.add(new ConnectionDescriptor(null, localAddress, timeout));
		}

		return new SocketDescriptorConnector(this, descriptors);
	}

	@Override
	public PassiveConnector<SyncRawConnection> passiveConnectorFor(TransportAddress address, Connection connection)
			throws Exception {
		int port = address.getPort() != 0 ? address.getPort() : allocatePort();
		SocketPassiveConnector connector = SocketPassiveConnector.connectorFor(new TransportAddress(address.getHost(), port), 5, timeout, socketParameters);
		return new PassiveSocketConnector(this, connector, null);
	}

	private synchronized int allocatePort()
			throws IOException {
		return portRange != null ? portRange.allocatePort() : 0;
	}

	private synchronized void releasePort(int port) {
		if (portRange != null) {
			portRange.releasePort(port);
		}
	}
}
