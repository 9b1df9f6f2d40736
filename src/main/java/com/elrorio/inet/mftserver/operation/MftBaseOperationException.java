package com.elrorio.inet.mftserver.operation;

public class MftBaseOperationException extends Exception {

    public MftBaseOperationException() {
    }

    public MftBaseOperationException(String message) {
        super(message);
    }

    public MftBaseOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public MftBaseOperationException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
