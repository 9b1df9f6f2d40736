package com.elrorio.inet;

import com.elrorio.inet.expect.ConnectedEvent;
import com.elrorio.inet.expect.DisconnectedEvent;

import java.util.EventListener;

/**
 * <b>ConnectionListener</b> provides callback functionality for
 * classes that wish to receive notification of connection related
 * events.
 */
public interface ConnectionListener extends EventListener {
	
	/**
	 * Notifies this listener that a connection occurred.
	 * 
	 * @param event the connection event
	 * @see #onDisconnected
	 */
	void onConnected(ConnectedEvent event);
	
	
	/**
	 * Notifies this listener that a disconnection occurred.
	 * 
	 * @param event the connection event
	 * @see #onConnected
	 */
	void onDisconnected(DisconnectedEvent event);

}
