package com.elrorio.inet.mft.management.client;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

/**
 * This class defines the methods needed to respond to a ConnectionsSaveRequest.  If the 
 * connections were saved successfully, then true should be returned.
 * @see ConnectionsSaveRequest
 */
public interface ConnectionsSaveRequestHandler extends RequestHandler {

	/**
	 * The ConnectionsSaveRequest dispatched to the ConnectionsSaveRequestHandler.
	 * @param request the ConnectionsSaveRequest dispatched to the ConnectionsSaveRequestHandler.
	 * @param eventContext the EventContext to use if the request is handled.
	 * @return true if this request is handled, false otherwise.
	 */
	public boolean handleConnectionsSaveRequest(ConnectionsSaveRequest request, EventContext eventContext);
}
