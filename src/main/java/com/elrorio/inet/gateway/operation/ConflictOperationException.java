package com.elrorio.inet.gateway.operation;

public class ConflictOperationException extends GatewayException {

    public ConflictOperationException(String message) {
        super(message);
    }

    public ConflictOperationException(Throwable cause) {
        super(cause);
    }
}
