package com.elrorio.inet.gateway.operation;

public class WrappedException extends Exception {

    public WrappedException() {
    }

    public WrappedException(String message) {
        super(message);
    }

    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }

    public WrappedException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public WrappedException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public static WrappedException wrap(Throwable e) {
        return e instanceof WrappedException ? (WrappedException) e : new WrappedException(e);
    }
}
