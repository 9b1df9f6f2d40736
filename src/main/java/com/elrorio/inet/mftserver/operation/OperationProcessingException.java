package com.elrorio.inet.mftserver.operation;

public class OperationProcessingException extends Exception {
    public static OperationProcessingException wrap(Throwable cause) {
        if (cause instanceof OperationProcessingException)
            return (OperationProcessingException) cause;
        return new OperationProcessingException(cause);
    }

    public OperationProcessingException() {
    }

    public OperationProcessingException(String message) {
        super(message);
    }

    public OperationProcessingException(String message, Throwable cause) {
        super(message, cause);
    }

    public OperationProcessingException(Throwable cause) {
        super(cause);
    }

    public OperationProcessingException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
