package com.elrorio.inet.gateway.operation;

public class ValidationException extends GatewayWrapperException {

    public ValidationException(String message) {
        super(message);
    }

    public ValidationException(Throwable cause) {
        super(cause);
    }
}
