package com.elrorio.inet.gateway.operation;

public class TransportException extends GatewayException2 {

    public TransportException(final String message) {
        super(message);
    }

    public TransportException(Throwable cause) {
        super(cause);
    }
}
