package com.elrorio.inet.gateway.operation.proxy;

public interface ClientListener {

	/**
	 * Invoked when bytes are received from client.
	 *
	 * @param connection client connection
	 * @param buffer     read buffer
	 * @param offset     buffer offset
	 * @param length     data length
	 */
	void onData(ClientConnection connection, byte[] buffer, int offset, int length);

	/**
	 * Invoked when an error occurs on the client connection.
	 *
	 * @param connection client connection
	 * @param error error description
	 */
	void onError(ClientConnection connection, Throwable error);
}
