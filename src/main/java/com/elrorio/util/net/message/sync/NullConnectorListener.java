/*
 * Listener for the sync AsyncConnector that discards every connection and error reported to it.
 */
package com.elrorio.util.net.message.sync;

import com.elrorio.util.net.ConnectorException;

public class NullConnectorListener implements AsyncConnector.Listener {

    public void onConnection(AsyncConnector connector, SyncConnection connection) {
    }

    public void onError(AsyncConnector connector, ConnectorException error) {
    }
}
