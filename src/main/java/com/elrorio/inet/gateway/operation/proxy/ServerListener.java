package com.elrorio.inet.gateway.operation.proxy;

public interface ServerListener {

	/**
	 * Invoked when data is received from the server.
	 *
	 * @param connection connection to server
	 * @param buffer     read buffer
	 * @param offset     buffer offset
	 * @param length     data length
	 */
	void onData(ServerConnection connection, byte[] buffer, int offset, int length);

	/**
	 * Invoked when an error occurs on the server connection.
	 *
	 * @param connection server connection
	 * @param error error description
	 */
	void onError(ServerConnection connection, Throwable error);
}
