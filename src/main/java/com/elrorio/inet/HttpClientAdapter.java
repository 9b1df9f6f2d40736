package com.elrorio.inet;

/**
 * {@link HttpClientListener} default implementation for convenience.
 */
public class HttpClientAdapter implements HttpClientListener {

	/**
	 * Invoked after the connection for a request is established.
	 *
	 * @param event
	 *            The event object
	 */
	@Override
	public void onRequest(ValueEvent event) {
	}

	/**
	 * Invoked after the connection is closed.
	 *
	 * @param event
	 *            The event object
	 */
	@Override
	public void onDisconnect(NameEvent event) {
	}

	/**
	 * Invoked when data transfer occurs.
	 *
	 * @param event
	 *            The event object
	 */
	@Override
	public void onProgress(TransferEvent event) {
	}
}
