package com.elrorio.inet.gateway.operation;

public class ServerException extends GatewayWrapperException {

    public ServerException(String message) {
        super(message);
    }

    public ServerException(Throwable cause) {
        super(cause);
    }
}
