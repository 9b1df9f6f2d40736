package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.descriptors.Configuration;

public class ConfigurationException extends MftOperationException {

	public final Configuration configuration;

	public ConfigurationException(Configuration configuration) {
		this.configuration = configuration;
	}

}
