package com.elrorio.util.net.connectors;

import com.elrorio.util.net.ConnectorException;
import com.elrorio.util.net.SyncRawConnection;

public class NullSyncRawAsyncConnectorListener implements SyncRawAsyncConnector.Listener {

	public static int flowFlag;

	public void onConnection(SyncRawAsyncConnector connector, SyncRawConnection connection) {
	}

	public void onError(SyncRawAsyncConnector connector, ConnectorException e) {
	}
}
