package com.elrorio.inet.gateway.operation;

public class MissingOperationException extends GatewayException {

    public MissingOperationException(String message) {
        super(message);
    }

    public MissingOperationException(Throwable cause) {
        super(cause);
    }
}
