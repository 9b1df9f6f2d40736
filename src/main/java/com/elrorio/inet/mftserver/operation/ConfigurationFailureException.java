package com.elrorio.inet.mftserver.operation;

public class ConfigurationFailureException extends ConfigurationException2 {
    public ConfigurationFailureException(Throwable cause) {
        super(cause);
    }
}
