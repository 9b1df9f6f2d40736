package com.elrorio.inet.mft.management.client;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

/**
 * This class defines the methods needed to respond to a ConnectionsRequest.  The collection
 * of connections should be set and true returned if the request was handled, false otherwise.
 * @see ConnectionsRequest
 */
public interface ConnectionsRequestHandler extends RequestHandler {

	/**
	 * The ConnectionsRequest dispatched to the ConnectionsRequestHandler.
	 * @param request the ConnectionsRequest dispatched to the ConnectionsRequestHandler.
	 * @param eventContext the EventContext to use if the request is handled.
	 * @return true if this request is handled, false otherwise.
	 */
	public boolean handleConnectionsRequest(ConnectionsRequest request, EventContext eventContext);
}
