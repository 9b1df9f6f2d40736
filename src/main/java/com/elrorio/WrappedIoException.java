package com.elrorio;

import java.io.IOException;

public class WrappedIoException extends IOException {

    public static WrappedIoException wrap(Throwable t) throws WrappedIoException {
        throw t instanceof WrappedIoException ? (WrappedIoException) t : new WrappedIoException(t);
    }

    public WrappedIoException() {
    }

    public WrappedIoException(String message) {
        super(message);
    }

    public WrappedIoException(String message, Throwable cause) {
        super(message, cause);
    }

    public WrappedIoException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
