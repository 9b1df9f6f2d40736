package com.elrorio.inet.gateway.operation;

import java.io.IOException;

public class WrappedIOException extends IOException {

    public static WrappedIOException wrap(Throwable throwable) {
        return throwable instanceof WrappedIOException ? (WrappedIOException) throwable : new WrappedIOException(throwable);
    }

    public WrappedIOException() {
        super();
    }

    public WrappedIOException(String message) {
        super(message);
    }

    public WrappedIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public WrappedIOException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
