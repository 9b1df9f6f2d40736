package com.elrorio.inet.gateway.port;

import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketConnector;

import java.util.Iterator;
import java.util.List;

class SocketDescriptorConnector
        implements Connector<SyncRawConnection> {
	final List connectionDescriptors;
	final FtpDataConnectionFactory factory;

	SocketDescriptorConnector(FtpDataConnectionFactory factory, List connectionDescriptors) {
		this.factory = factory;
		this.connectionDescriptors = connectionDescriptors;
	}

	@Override
	public SyncRawConnection connect()
			throws Connector.OperationException {
		Connector.OperationException failure = null;
		int[] flags = com.elrorio.util.Assert.getGuard();

		for (Iterator iterator = connectionDescriptors.iterator(); iterator.hasNext(); ) {
			ConnectionDescriptor descriptor = (ConnectionDescriptor) iterator.next();

			try {
				return new SocketConnector(descriptor, factory.socketParameters).connect();
			} catch (Connector.OperationException e) {
				failure = e;
				if (flags == null) {
					break;
				}
			}
		}

		throw failure;
	}
}
