package com.elrorio.util.net.connection;

import com.elrorio.util.Lifecycle;
import com.elrorio.util.net.TransportAddress;

public interface AsyncConnector<C extends Connection> extends Lifecycle<AsyncConnector.Listener<C>> {

	TransportAddress boundAddress();

	interface Listener<C extends Connection> {

		void onConnection(AsyncConnector<C> connector, C connection);

		void onError(AsyncConnector<C> connector, Throwable cause);
	}

	class NullListener<C extends Connection> implements Listener<C> {

		@Override
		public void onConnection(AsyncConnector<C> connector, C connection) {
			//no-op
		}

		@Override
		public void onError(AsyncConnector<C> connector, Throwable cause) {
			//no-op
		}
	}
}
