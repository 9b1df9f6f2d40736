package com.elrorio.inet.mftserver.operation;

public class WrappedOperationException extends Exception {

    public static WrappedOperationException wrap(Throwable e) {
        return (e instanceof WrappedOperationException) ? (WrappedOperationException) e : new WrappedOperationException(e);
    }

    public WrappedOperationException() {
    }

    public WrappedOperationException(String message) {
        super(message);
    }

    public WrappedOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public WrappedOperationException(Throwable cause) {
        super((null != cause.getMessage()) ? cause.getMessage() : cause.toString(), cause);
    }

    public WrappedOperationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
