package com.elrorio.inet.gateway.operation;

public class UnavailableOperationException extends GatewayException {

    public UnavailableOperationException(String message) {
        super(message);
    }

    public UnavailableOperationException(Throwable cause) {
        super(cause);
    }
}
