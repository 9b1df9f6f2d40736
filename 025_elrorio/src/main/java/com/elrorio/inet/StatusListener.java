package com.elrorio.inet;

import java.util.EventListener;

/**
 * A <code>Listener</code> for <code>ConnectEvent</code> and
 * <code>DisconnectEvent</code> notifications.
 */
public interface StatusListener extends EventListener {
	/**
	 * Called when a ConnectEvent is fired.
	 *
	 * @param e the ConnectEvent fired
	 */
	public void onStatus(ConnectEvent e);

	/**
	 * Called when a DisconnectEvent is fired.
	 *
	 * @param e the DisconnectEvent fired
	 */
	public void onError(DisconnectEvent e);   
}
