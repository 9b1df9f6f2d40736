package com.elrorio.inet.mft.management.client;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

/**
 * This class defines the methods needed to respond to a ConfigurationRequest.  The configuration
 * should be set and true returned if the request was handled, false otherwise.
 * @see ConfigurationRequest
 */
public interface ConfigurationRequestHandler extends RequestHandler {

	/**
	 * The ConfigurationRequest dispatched to the ConfigurationRequestHandler.
	 * @param request the ConfigurationRequest dispatched to the ConfigurationRequestHandler.
	 * @param eventContext the EventContext to use if the request is handled.
	 * @return true if this request is handled, false otherwise.
	 */
	public boolean handleConfigurationRequest(ConfigurationRequest request, EventContext eventContext);
}
