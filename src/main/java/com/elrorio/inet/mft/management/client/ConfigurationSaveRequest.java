package com.elrorio.inet.mft.management.client;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

/**
 * This class represents a request to save a ManagerConfiguration.
 */
public class ConfigurationSaveRequest implements Request<ConfigurationSaveRequestHandler> {

	private final ManagerConfiguration configuration;

	/**
	 * Constructor for ConfigurationSaveRequest.
	 *
	 * @param configuration the ManagerConfiguration to save.
	 */
	public ConfigurationSaveRequest(ManagerConfiguration configuration) {
		Assert.notNull(configuration);
		this.configuration = configuration;
	}

	/**
	 * Returns the ManagerConfiguration being requested to save.
	 * @return the ManagerConfiguration being requested to save.
	 */
	public ManagerConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Accept this request if the passed in ConfigurationSaveRequestHandler can handle the 
	 * request.
	 */
	public boolean accept(ConfigurationSaveRequestHandler requestHandler,
			EventContext eventContext) throws RequestException {
		return requestHandler.handleConfigurationSaveRequest(this, eventContext);
	}

	/**
	 * If not handled by the RequestHandler, throw a RequestNotHandledException.
	 */
	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}
}
