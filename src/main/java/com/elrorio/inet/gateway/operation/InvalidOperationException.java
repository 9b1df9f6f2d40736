package com.elrorio.inet.gateway.operation;

public class InvalidOperationException extends GatewayException {

    public InvalidOperationException(String message) {
        super(message);
    }

    public InvalidOperationException(Throwable cause) {
        super(cause);
    }
}
