package com.elrorio.inet.mftserver.operation;

public class WrappedActionException extends Exception {
    public WrappedActionException() {
    }

    public WrappedActionException(String message) {
        super(message);
    }

    public WrappedActionException(String message, Throwable cause) {
        super(message, cause);
    }

    public WrappedActionException(Throwable cause) {
        super((null != cause.getMessage() ? cause.getMessage() : cause.toString()), cause);
    }
}
