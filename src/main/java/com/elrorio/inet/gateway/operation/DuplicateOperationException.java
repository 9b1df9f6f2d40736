package com.elrorio.inet.gateway.operation;

public class DuplicateOperationException extends GatewayException {

    public DuplicateOperationException(String message) {
        super(message);
    }

    public DuplicateOperationException(Throwable cause) {
        super(cause);
    }
}
