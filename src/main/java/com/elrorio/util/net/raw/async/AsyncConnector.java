/*
 * Declares a connector that, once started with a Listener, reports each new AsyncConnection or a
 * ConnectorException to that listener.
 */
package com.elrorio.util.net.raw.async;

import com.elrorio.util.net.ConnectorException;

public interface AsyncConnector {

    void start(Listener listener) throws ConnectorException;

    void stop();

    interface Listener {

        void onConnection(AsyncConnector connector, AsyncConnection connection);

        void onError(AsyncConnector connector, ConnectorException e);
    }
}
