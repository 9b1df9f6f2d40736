package com.elrorio.util.net.connectors;

import com.elrorio.util.Disposable;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.ConnectorException;
import com.elrorio.util.net.TransportAddress;

public interface AsyncMessageAsyncConnector extends Disposable {

	void start(Listener listener) throws ConnectorException;


	void stop();


	TransportAddress getBindedAddress();


	static interface Listener {

		void onConnection(AsyncMessageAsyncConnector connector, AsyncMessageConnection connection);

		void onError(AsyncMessageAsyncConnector connector, ConnectorException e);

	}

}
