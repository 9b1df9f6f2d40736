package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.util.Lifecycle;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;

/**
 * Represents a connection from a client to the gateway.
 */
public interface ClientConnection extends Lifecycle<ClientListener> {

	/**
	 * Gets the client address.
	 *
	 * @return the client address
	 */
	TransportAddress getPeerAddress();

	/**
	 * Gets the local address of the connection.
	 *
	 * @return the local address
	 */
	TransportAddress getLocalAddress();

	/**
	 * Writes data to client.
	 *
	 * @param data   data to write
	 * @param offset offset in the buffer
	 * @param length length of data in the buffer
	 * @throws IOException on error
	 */
	void write(byte[] data, int offset, int length) throws IOException;
}
