/*
 * Declares a connector whose connect call returns an AsyncConnection directly.
 */
package com.elrorio.util.net.raw.async;

import com.elrorio.util.net.ConnectorException;

public interface SyncConnector {

    AsyncConnection connect() throws ConnectorException;
}
