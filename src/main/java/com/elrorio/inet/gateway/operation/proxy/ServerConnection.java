package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.util.Lifecycle;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;

/**
 * Represents a connection from the gateway to a server.
 */
public interface ServerConnection extends Lifecycle<ServerListener> {

	/**
	 * Returns an address that connection was initiated from.
	 *
	 * @return the address that connection was initiated from
	 */
	TransportAddress getLocalAddress();

	/**
	 * Returns an address where connection was initiated to.
	 *
	 * @return the address where connection was initiated to
	 */
	TransportAddress getPeerAddress();

	/**
	 * Writes a data to remote peer.
	 *
	 * @param data   data
	 * @param offset offset
	 * @param length length
	 * @throws IOException on error
	 */
	void write(byte[] data, int offset, int length) throws IOException;

}
