package com.elrorio.inet.gateway.operation.web;

import com.elrorio.util.Component;
import com.elrorio.util.ConfigurationException;

/**
 * Provides access to the Web Service configuration.
 */
public interface WebServiceConfigurationManager extends Component {
	
	/**
	 * Retrieves the current Web Service configuration.
	 * 
	 * @return The current Web Service configuration.
	 * @throws ConfigurationException
	 *             If the configuration cannot be retrieved.
	 * @see WebServiceConfiguration
	 */
	WebServiceConfiguration getConfiguration() throws ConfigurationException;
	
	/**
	 * Allows to update the Web Service configuration.
	 * 
	 * @param configuration
	 *            The configuration to be stored.
	 * @return The new Web Service configuration.
	 * @throws ConfigurationException
	 *             If the configuration cannot be updated.
	 */
	WebServiceConfiguration updateConfiguration(
			WebServiceConfiguration configuration) throws ConfigurationException;
}
