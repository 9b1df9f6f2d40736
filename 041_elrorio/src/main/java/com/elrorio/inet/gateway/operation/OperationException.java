package com.elrorio.inet.gateway.operation;

public class OperationException extends BaseGatewayException {

    public OperationException(String message) {
        super(message);
    }

    public OperationException(Throwable cause) {
        super(cause);
    }

}
