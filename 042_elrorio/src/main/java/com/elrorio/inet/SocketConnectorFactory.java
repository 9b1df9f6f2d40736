package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.PassiveConnector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SocketPassiveConnector;

import java.io.IOException;

public class SocketConnectorFactory implements ConnectorFactory {

	private static final int passivePort = 5;

	private final Time time;

	public SocketConnectorFactory(Time time) {
		Preconditions.requireNonNull(time);
		this.time = time;
	}

	@Override
	public Connector<SyncRawConnection> createConnector(TransportAddress localBindAddress, TransportAddress peer, Connection control) {
		return new SocketConnector(new ConnectionDescriptor(localBindAddress, peer, time),
				new SocketParameters(true, null, null, null, Boolean.valueOf(true), null, null, null));
	}

	@Override
	public PassiveConnector<SyncRawConnection> createPassiveConnector(TransportAddress local, Connection control) throws IOException {
		return SocketPassiveConnector.connectorFor(local, passivePort, time,
				new SocketParameters(true, null, null, null, true, null, null, null));
	}
}
