package com.elrorio.inet.mft.management.client;

import com.elrorio.util.event.EventHandler;

/**
 * This class defines the interface for listeners for active connection events.
 */
public interface ActiveConnectionEventHandler extends EventHandler {

	/**
	 * The active connection event dispatched to the EventHandler.
	 * @param event the ActiveConnectionEvent dispatched to the EventHandler.
	 */
	public void onActiveConnectionEvent(ActiveConnectionEvent event);
}
