package com.elrorio.inet.gateway.operation;

public class MaintenanceException extends GatewayWrapperException {

    public MaintenanceException(String message) {
        super(message);
    }

    public MaintenanceException(Throwable cause) {
        super(cause);
    }
}
