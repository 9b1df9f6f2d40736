package com.elrorio.inet;

import java.util.EventListener;

/**
 * Implement to receive HttpClient events.
 */
public interface HttpClientListener extends EventListener {

	/**
	 * Invoked after the connection for a request is established.
	 *
	 * @param event
	 *            The event object
	 */
    public void onRequest(ValueEvent event);

    /**
	 * Invoked after the connection is closed.
	 *
	 * @param event
	 *            The event object
	 */
    public void onDisconnect(NameEvent event);

    /**
	 * Invoked when data transfer occurs.
	 *
	 * @param event
	 *            The event object
	 */
    public void onProgress(TransferEvent event);
}
