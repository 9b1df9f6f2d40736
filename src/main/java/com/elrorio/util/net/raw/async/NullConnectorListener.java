/*
 * A connector Listener whose callbacks do nothing, for when connection events need no handling.
 */
package com.elrorio.util.net.raw.async;

import com.elrorio.util.net.ConnectorException;

public class NullConnectorListener implements AsyncConnector.Listener {

    public void onConnection(AsyncConnector connector, AsyncConnection connection) {
    }

    public void onError(AsyncConnector connector, ConnectorException e) {
    }
}
