package com.elrorio.inet.mft.subsystems;

public class SubsystemOperationException extends Exception {

    public SubsystemOperationException() {
        super();
    }

    public SubsystemOperationException(String message) {
        super(message);
    }

    public SubsystemOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public SubsystemOperationException(Throwable cause) {
        super(cause);
    }
}
