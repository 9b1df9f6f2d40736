/*
 * Connector listener that discards every reported connection and error; a connection passed to it
 * is neither started nor closed here.
 */
package com.elrorio.util.net.message.async;

import com.elrorio.util.net.ConnectorException;

public class NullConnectorListener implements AsyncConnector.Listener {

    public void onConnection(AsyncConnector connector, AsyncConnection connection) {
    }

    public void onError(AsyncConnector connector, ConnectorException error) {
    }
}
