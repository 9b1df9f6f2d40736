package com.elrorio.inet.synchronizer.adapter;

/**
 * An interface which is used to register listeners for receiving connection events.
 */
public interface MessageListener2 {

	/**
	 * Called whenever a connection is established.
	 *
	 * @param event event
	 */
	void onOpen(final SyncEvent event);

	/**
	 * Called whenever a connection is closed.
	 *
	 * @param event event
	 */
	void onClose(final SyncEvent event);
}
