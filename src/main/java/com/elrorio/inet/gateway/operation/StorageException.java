package com.elrorio.inet.gateway.operation;

public class StorageException extends GatewayWrapperException {

    public StorageException(String message) {
        super(message);
    }

    public StorageException(Throwable cause) {
        super(cause);
    }
}
