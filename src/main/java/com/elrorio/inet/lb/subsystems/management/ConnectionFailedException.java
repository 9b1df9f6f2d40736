package com.elrorio.inet.lb.subsystems.management;

public class ConnectionFailedException extends ManagementOperationException {

    public ConnectionFailedException(String message) {
        super(message);
    }

    public ConnectionFailedException(Throwable cause) {
        super(cause);
    }
}
