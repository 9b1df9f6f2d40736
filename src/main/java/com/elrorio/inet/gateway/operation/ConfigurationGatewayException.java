package com.elrorio.inet.gateway.operation;

public class ConfigurationGatewayException extends GatewayException {

    public ConfigurationGatewayException(String message) {
        super(message);
    }

    public ConfigurationGatewayException(Throwable cause) {
        super(cause);
    }
}
