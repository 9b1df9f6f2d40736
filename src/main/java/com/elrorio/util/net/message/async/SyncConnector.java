/*
 * Blocking connector whose connect returns a ready AsyncConnection directly rather than through
 * callbacks.
 */
package com.elrorio.util.net.message.async;

import com.elrorio.util.net.ConnectorException;

public interface SyncConnector {

    AsyncConnection connect() throws ConnectorException;
}
