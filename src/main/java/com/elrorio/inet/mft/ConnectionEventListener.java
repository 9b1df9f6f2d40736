package com.elrorio.inet.mft;

import com.elrorio.util.Listener;

/**
 * A listener for connection events.
 */
public interface ConnectionEventListener extends Listener {

	/**
	 * Called when a connection event occurs.
	 * @param event the event that just occurred
	 */
	void onEvent(ConnectionEvent event);
	
}
