package com.elrorio.inet.gateway.operation;

public class ProtocolException extends GatewayWrapperException {

    public ProtocolException(String message) {
        super(message);
    }

    public ProtocolException(Throwable cause) {
        super(cause);
    }
}
