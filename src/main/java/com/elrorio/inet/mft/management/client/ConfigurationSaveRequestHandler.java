package com.elrorio.inet.mft.management.client;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

/**
 * This class defines the methods needed to respond to a ConfigurationSaveRequest.  If the 
 * configuration was saved successfully, then true should be returned.
 * @see ConfigurationSaveRequest
 */
public interface ConfigurationSaveRequestHandler extends RequestHandler {

	/**
	 * The ConfigurationSaveRequest dispatched to the ConfigurationSaveRequestHandler.
	 * @param request the ConfigurationSaveRequest dispatched to the ConfigurationSaveRequestHandler.
	 * @param eventContext the EventContext to use if the request is handled.
	 * @return true if this request is handled, false otherwise.
	 */
	public boolean handleConfigurationSaveRequest(ConfigurationSaveRequest request, EventContext eventContext);
}
