/*
 * Callback-driven connector for the blocking message API; its Listener receives SyncConnection
 * objects, which are then read and written directly.
 */
package com.elrorio.util.net.message.sync;

import com.elrorio.util.net.ConnectorException;

public interface AsyncConnector {

    void start(Listener listener) throws ConnectorException;

    void stop();

    public interface Listener {

        void onConnection(AsyncConnector connector, SyncConnection connection);

        void onError(AsyncConnector connector, ConnectorException error);
    }
}
