package com.elrorio.inet.mft.management.client;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Collection;

/**
 * This class represents a request for the connections in a ManagerClient.
 */
public class ConnectionsRequest implements Request<ConnectionsRequestHandler> {

	private Collection<ManagerConnection> connections;

	/**
	 * Accept this request if the passed in ConnectionsRequestHandler can handle the 
	 * request.
	 */
	public boolean accept(ConnectionsRequestHandler requestHandler,
			EventContext eventContext) throws RequestException {
		return requestHandler.handleConnectionsRequest(this, eventContext);
	}

	/**
	 * If not handled by the RequestHandler, throw a RequestNotHandledException.
	 */
	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	/**
	 * Returns the collection of connections stored in the ManagerClient.
	 * @return the collection of connections stored in the ManagerClient.
	 */
	public Collection<ManagerConnection> getConnections() {
		return connections;
	}

	/**
	 * Sets collection of connection that are stored in the ManagerClient and returned.
	 * @param connections the collection of connections that are stored in the ManagerClient.
	 */
	public void setConnections(Collection<ManagerConnection> connections) {
		Assert.notNull(connections);
		this.connections = connections;
	}
}
