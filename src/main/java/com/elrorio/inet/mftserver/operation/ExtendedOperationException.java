package com.elrorio.inet.mftserver.operation;

public class ExtendedOperationException extends Exception {

    public ExtendedOperationException() {
        super();
    }

    public ExtendedOperationException(String message) {
        super(message);
    }

    public ExtendedOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExtendedOperationException(Throwable cause) {
        super(cause.getMessage() != null
                ? cause.getMessage()
                : cause.toString(), cause);
    }

    public ExtendedOperationException(String message,
            Throwable cause,
            boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
