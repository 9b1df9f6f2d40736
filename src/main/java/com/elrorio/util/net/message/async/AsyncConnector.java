/*
 * Connection source that, once started with a Listener, reports each new AsyncConnection or
 * connector error through callbacks, and exposes its bound address.
 */
package com.elrorio.util.net.message.async;

import com.elrorio.util.net.ConnectorException;
import com.elrorio.util.net.TransportAddress;

public interface AsyncConnector {

    void start(Listener listener) throws ConnectorException;

    void stop();

    TransportAddress getBindedAddress();

    public interface Listener {

        void onConnection(AsyncConnector connector, AsyncConnection connection);

        void onError(AsyncConnector connector, ConnectorException error);
    }
}
