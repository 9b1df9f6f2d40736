package com.elrorio.inet.mft.management.client;

import com.elrorio.util.event.EventHandler;

/**
 * This class defines the interface for listeners for connection events.
 */
public interface ConnectionEventHandler extends EventHandler {

	/**
	 * The connection event dispatched to the EventHandler.
	 * @param event the ConnectionEvent dispatched to the EventHandler.
	 */
	public void onConnectionEvent(ConnectionEvent event);
}
