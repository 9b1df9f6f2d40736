package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mft.management.descriptors.Configuration;

public class UnsupportedSsoConfigurationException extends SsoOperationException {

	public final Configuration configuration;

	public UnsupportedSsoConfigurationException(Configuration configuration) {
		this.configuration = configuration;
	}

}
