package com.elrorio.inet.mft.management.client;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

/**
 * This class represents a request for the ManagerConfiguration.
 */
public class ConfigurationRequest implements Request<ConfigurationRequestHandler> {

	private ManagerConfiguration configuration;

	/**
	 * Accept this request if the passed in ConfigurationRequestHandler can handle the 
	 * request.
	 */
	public boolean accept(ConfigurationRequestHandler requestHandler, EventContext eventContext) throws RequestException {
		return requestHandler.handleConfigurationRequest(this, eventContext);
	}

	/**
	 * If not handled by the RequestHandler, throw a RequestNotHandledException.
	 */
	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	/**
	 * Returns the ManagerConfiguration.
	 * @return the ManagerConfiguration.
	 */
	public ManagerConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Sets the ManagerConfiguration.
	 * @param configuration the ManagerConfiguration to set.
	 */
	public void setConfiguration(ManagerConfiguration configuration) {
		Assert.notNull(configuration);
		this.configuration = configuration;
	}
}
