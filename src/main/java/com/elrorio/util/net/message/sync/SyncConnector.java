/*
 * Blocking connector whose connect returns a ready SyncConnection.
 */
package com.elrorio.util.net.message.sync;

import com.elrorio.util.net.ConnectorException;

public interface SyncConnector {

    SyncConnection connect() throws ConnectorException;

}
