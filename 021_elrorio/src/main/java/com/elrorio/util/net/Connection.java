package com.elrorio.util.net;

import java.util.Iterator;

/**
 * Represents a 2-way communications channel between a local address and a remote address
 *
 */
public interface Connection {

	/**
	 * Returns the connection creation time.
	 */
	long getCreationTime();

	/**
	 * Returns the local address this connection is bound to.
	 *
	 * @return local connection address.
	 */
	TransportAddress getLocalAddress();

	/**
	 * Returns the remote address this connection is bound to.
	 *
	 * @return remote connection address.
	 */
	TransportAddress getRemoteAddress();

	Object getAttribute(Object key);

	void setAttribute(Object key, Object value);

	Object removeAttribute(Object key);

	Iterator getAttributesIterator();

	boolean isClosed();

	void close();

}
