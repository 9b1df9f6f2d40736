package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.management.descriptors.Configuration;

public class ConfigurationException extends OperationException {

    public final Configuration configuration;

    public ConfigurationException(final Configuration configuration) {
        this.configuration = configuration;
    }
}
