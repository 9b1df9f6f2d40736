package com.elrorio.inet.gateway.port;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.PassiveConnector;
import com.elrorio.util.net.connection.SyncRawConnection;

class PortReleasingPassiveConnector implements PassiveConnector<SyncRawConnection> {
	
	private final PassiveConnector<SyncRawConnection> delegate;
	final DataConnectorFactory owner;
	
	private PortReleasingPassiveConnector(final DataConnectorFactory dataConnectorFactory, final PassiveConnector<SyncRawConnection> connector) {
		this.owner = dataConnectorFactory;
		Preconditions.checkNotNull(connector);
		delegate = connector;
	}
	
	@Override
	public TransportAddress boundAddress() {
		return delegate.boundAddress();
	}
	
	@Override
	public void close() {
		delegate.close();
		owner.releasePort(boundAddress().getPort());
	}
	
	@Override
	public SyncRawConnection connect() throws OperationException {
		return delegate.connect();
	}
	
	PortReleasingPassiveConnector(final DataConnectorFactory dataConnectorFactory, final PassiveConnector connector, final FallbackConnector marker) {
		this(dataConnectorFactory, connector);
	}
}
