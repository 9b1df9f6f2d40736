package com.elrorio.inet.lb.subsystems.management;

public class ManagementException extends Exception {

    public ManagementException() {}

    public ManagementException(String message) {
        super(message);
    }

    public ManagementException(String message, Throwable cause) {
        super(message, cause);
    }

    public ManagementException(Throwable cause) {
        super(cause);
    }
}
