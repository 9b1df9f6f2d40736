package com.elrorio.inet.lb.subsystems.management;

public class ManagementOperationException extends Exception {

    public ManagementOperationException() {}

    public ManagementOperationException(String message) {
        super(message);
    }

    public ManagementOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ManagementOperationException(Throwable cause) {
        super(cause);
    }
}
