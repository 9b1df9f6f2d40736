package com.elrorio.inet.gateway.operation;

public class OperationFailureException extends Exception {

    public OperationFailureException(String message) {
        super(message);
    }

    public OperationFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
