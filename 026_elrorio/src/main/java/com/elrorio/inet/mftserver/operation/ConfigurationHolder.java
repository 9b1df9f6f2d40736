package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.descriptors.Configuration;

public class ConfigurationHolder extends OperationEvent {

    public final Configuration configuration;

    public ConfigurationHolder(Configuration configuration) {
        this.configuration = configuration;
    }
}
