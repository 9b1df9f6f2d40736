package com.elrorio.inet.gateway.operation;

public class ProtocolException extends GatewayException2 {

    public ProtocolException(final String message) {
        super(message);
    }

    public ProtocolException(Throwable cause) {
        super(cause);
    }
}
