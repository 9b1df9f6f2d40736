package com.elrorio.inet.gateway.operation;

public class ServiceException extends GatewayException2 {

    public ServiceException(final String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }
}
