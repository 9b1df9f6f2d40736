package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.Connector;
import com.elrorio.util.net.SyncMessageConnection;
import com.elrorio.util.net.TransportAddress;

public interface ConnectorFactory {

	AsyncConnector<AsyncMessageConnection<Message>> createAcceptor(TransportAddress address, long acceptTimeout) throws CreationException;

	Connector<SyncMessageConnection<Message>> createConnector(ConnectionDescriptor connectionDescriptor) throws CreationException;

	class CreationException extends Exception {

		public CreationException() {
			super();
		}

		public CreationException(String message) {
			super(message);
		}

		public CreationException(String message, Throwable cause) {
			super(message, cause);
		}

		public CreationException(Throwable cause) {
			super(cause);
		}

	}

}
