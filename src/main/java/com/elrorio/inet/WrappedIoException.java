package com.elrorio.inet;

import java.io.IOException;

public class WrappedIoException
        extends IOException {

    private static final long serialVersionUID = -3430195160853821261L;

    public static WrappedIoException rethrow(Throwable cause)
            throws WrappedIoException {
        throw cause instanceof WrappedIoException
                ? (WrappedIoException) cause
                : new WrappedIoException(cause);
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
        super(cause.getMessage() != null
                ? cause.getMessage()
                : cause.toString(), cause);
    }

}
