package com.elrorio.inet.gateway.operation;

public class TimeoutException extends GatewayWrapperException {

    public TimeoutException(String message) {
        super(message);
    }

    public TimeoutException(Throwable cause) {
        super(cause);
    }
}
