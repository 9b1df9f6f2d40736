package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mft.management.descriptors.Configuration;

public class InvalidConfigurationException extends AuthenticationConfigurationException {
    public final Configuration configuration;

    public InvalidConfigurationException(Configuration configuration) {
        this.configuration = configuration;
    }
}
