package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Request answered with a path by its handler.
 */
public class PathRequest implements Request<ConnectionRequestHandler> {

	private String path;

	/* Request */

	public boolean accept(ConnectionRequestHandler handler, EventContext context) throws RequestException {
		handler.handleConnection(this, context);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	/* PathRequest */

	/**
	 * Returns the path.
	 *
	 * @return the path.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Sets the path.
	 *
	 * @param path the path.
	 */
	public void setPath(String path) {
		Assert.notNull(path);
		this.path = path;
	}
}
