package com.elrorio.inet.mft.management.client;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Collection;

/**
 * This class represents a request to save the connections of a ManagerClient.
 */
public class ConnectionsSaveRequest implements Request<ConnectionsSaveRequestHandler> {

	private final Collection<ManagerConnection> connections;

	/**
	 * Constructor for ConnectionsSaveRequest.
	 *
	 * @param connections the connections to save. 
	 */
	public ConnectionsSaveRequest(Collection<ManagerConnection> connections) {
		Assert.notNull(connections);
		this.connections = connections;
	}

	/**
	 * Accept this request if the passed in ConnectionsSaveRequestHandler can handle the 
	 * request.
	 */
	public boolean accept(ConnectionsSaveRequestHandler requestHandler, EventContext eventContext) throws RequestException {
		return requestHandler.handleConnectionsSaveRequest(this, eventContext);
	}

	/**
	 * If not handled by the RequestHandler, throw a RequestNotHandledException.
	 */
	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	/**
	 * Returns the collection of connections that are to be saved.
	 * @return the collection of connections that are to be saved.
	 */
	public Collection<ManagerConnection> getConnections() {
		return connections;
	}
}
