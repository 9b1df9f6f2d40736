package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.descriptors.Configuration;

public class ConfiguredOperation extends OperationMessage {
    public final Configuration configuration;

    public ConfiguredOperation(Configuration configuration) {
        this.configuration = configuration;
    }
}
