package com.elrorio.inet.mftserver.operation;

public class ConfigurationOperationException extends FaultException {

    public ConfigurationOperationException(String message) {
        super(message);
    }

    public ConfigurationOperationException(Throwable e) {
        super(e);
    }

}
